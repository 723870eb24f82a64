/*
 * Runs the three levels of a MIDP game. A background thread in run advances progress, scrolling
 * and spawn positions on a fixed tick. paint draws the current level and also advances sprite
 * frames, detects collisions and changes health and score, so world state is shared by the game
 * thread and the paint calls. Key handlers set hold, boost, jump, swing and attack flags that both
 * sides read, and the pointer handlers map fixed screen regions onto key codes and forward them.
 * showNotify loads the level's images and starts or wakes the thread; hideNotify stops the loop
 * and drops the images; nextLevel releases, loads, resets and places in that order. The static
 * flags gameOver, levelComplete and gameComplete freeze the world update and make paint add an end
 * screen, which the right soft key confirms.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main gameplay canvas: runs the game loop and draws all three levels.
 */
final class GameCanvas
        extends Canvas
        implements Runnable {

    // ── Screen, thread and helpers ────────────────────────────────────────
    int screenWidth;
    private int screenHeight;
    /**
     * Applied to the Graphics only at the very end of paint; the HUD text itself is drawn through
     * BitmapFont, which takes no font argument here.
     */
    private Font scoreFont;
    /**
     * The thread running the game loop. run keeps looping only while the executing thread is this
     * one; showNotify creates and starts it on its first call and only notifies it on later calls.
     */
    private Thread gameThread;
    /**
     * Cleared by hideNotify and set by showNotify; while it is false, run blocks in wait instead
     * of ticking the world.
     */
    private boolean running;
    /**
     * Set by requestPause or by confirming the game-over screen. After the current tick, run saves
     * the options, refreshes the menu, clears this flag and blocks until something notifies the
     * canvas.
     */
    private boolean pausePending;
    TheHammerPrince midlet;
    /**
     * Source of every random spawn position in placeObjects and run; nextInRange is always called
     * with the low bound first.
     */
    private RangedRandom random;

    // ── HUD bars ──────────────────────────────────────────────────────────
    byte slotCount = 3;
    /**
     * Left edge of the red health bar. drawHud draws it health pixels wide, so full health of 100
     * gives a bar from x 33 to x 133.
     */
    byte healthBarX = 33;
    byte healthBarY = 17;
    byte healthBarHeight = 5;
    /**
     * Start of the blue progress bar. drawHud draws progressLength - 1 overlapping rectangles of
     * progressBarWidth, one pixel apart, so progressLength 10 fills 12 pixels and values below 2
     * draw nothing.
     */
    byte progressBarX = 15;
    byte progressBarY = 2;
    byte progressBarWidth = 4;
    byte progressBarHeight = 8;
    /**
     * Position of the level number in the HUD; every level's reset puts it 20 pixels in from the
     * right edge at y 16.
     */
    int levelLabelX;
    int levelLabelY;
    /**
     * Progress value at which the level ends.
     */
    int targetProgress;

    // ── Animation frames ──────────────────────────────────────────────────
    byte walkFrame = 0;
    /**
     * Chooses feather or feather2 for the level-2 collectible; paint toggles it on paints where
     * tick is a multiple of 10.
     */
    byte flapFrame = 0;
    /**
     * Level-2 cloud frame: paint sets it to 1 when tick is a multiple of 4 and to 0 otherwise.
     */
    byte flyFrame = 0;
    /**
     * Frame 0 to 2 of the lightning strip; once it passes 2 it returns to 0 and the lightning
     * switches off.
     */
    byte electricFrame = 0;
    byte bombFrame = 0;
    /**
     * Shared counter: the level-2 bomb and shooter explosions in drawThrow and the meteor blast in
     * drawMeteorBlast all read and advance it, so blasts that overlap in time step each other's
     * frames.
     */
    byte blastFrame = 0;
    /**
     * Frame of the three-frame health bottle strip, advanced on every third tick.
     */
    byte powerFrame = 0;
    byte shootFrame = 0;
    /**
     * Left pixel column of the pollution bar.
     */
    int energyBarX;
    /**
     * Width in pixels of the level-3 pollution bar; the level-3 reset sets it to 4.
     */
    int energyBarWidth;
    /**
     * Blink counter for the first t obstacle after the player touches it: the obstacle is drawn on
     * even values and removed once the counter passes 14.
     */
    byte cloudAFrame = 0;
    byte cloudBFrame = 0;
    /**
     * Growth stage 0 to 6 shown by drawTreeGrowth; run raises it by one per tick while either t
     * obstacle is in its hit state and stops at 6.
     */
    byte tFrame = 0;
    /**
     * Two-frame roller animation index, stepped on even ticks.
     */
    byte rollerFrame = 0;
    /**
     * Both the ship's animation frame and its movement divider: each time it passes 2 it wraps to
     * 0 and the ship climbs 3 pixels, so the ship rises about 1 pixel per tick.
     */
    private byte shipFrame = 0;
    /**
     * Player strip frame for levels 1 and 3; drawPlayer wraps it at frameCount and uses each wrap
     * to count walk cycles.
     */
    byte runFrame = 0;
    /**
     * Frame 0 to 3 shared by both collectible stars. It steps on every third tick, and each wrap
     * back to 0 lifts the first star an extra 4 pixels.
     */
    private byte starFrame = 0;
    /**
     * Counterpart of starFrame for the second star; it only times the second star's extra 4-pixel
     * lift and selects no image.
     */
    private byte starTimerB = 0;
    /**
     * Counter for the blinking of the player after a hit.
     */
    byte blinkCount = 0;
    /**
     * Frame 0 to 2 of the level-1 gada strip; each wrap back to 0 lifts the gada an extra 5
     * pixels.
     */
    private byte gadaFrame = 0;

    // ── Level state ───────────────────────────────────────────────────────
    /**
     * Index of the currently active game level (1-based).
     */
    byte level;
    /**
     * Player health, starting at 100. Every hit in this class subtracts 2 and the level-2 bottle
     * adds 4. It is also the health bar's pixel width and a byte, so values far above 100 would
     * overflow.
     */
    byte health = 100;
    /**
     * Stars, feathers and seeds collected in this level; confirming the level-end screen turns
     * each into 200 bonus points.
     */
    byte pickupCount = 0;
    /**
     * Gada throws in stock: a pickup adds 1, and every third swing or throw uses one up through
     * gadaUseCount.
     */
    byte gadaCount = 0;
    /**
     * Distance through the level. run adds 2 per tick once the intro is over, and the level ends
     * when it passes targetProgress.
     */
    int progress = 0;
    /**
     * Filled length of the HUD progress bar, grown by 2 at fixed progress intervals in run.
     */
    int progressLength = 0;
    /**
     * Level-1 star layer offset: it moves up 4 pixels per tick, more while boosting, and jumps
     * back to 0 once it reaches -318.
     */
    int starY = 0;
    /**
     * On level 1 the background's vertical scroll offset. On level 2 the vertical camera offset of
     * the first background layer, which is also added to the y of every level-2 enemy and pickup
     * so they move with the scenery.
     */
    int bgY1 = 0;
    /**
     * Base rows of the three level-1 sparkle groups. showNotify places them from the sparkle image
     * height, run lowers each by 1 per tick, and paint moves one back down once it falls below 30.
     */
    int sparkleY1;
    int sparkleY2;
    int sparkleY3;
    /**
     * Top-left of the first collectible star. It rises and respawns at y 330 once at or above 0.
     */
    int starOneX;
    int starOneY;
    int starTwoX;
    int starTwoY;
    /**
     * Gada pickup position. On level 1 it rises and respawns at y 400; on level 3 it scrolls left
     * and respawns far to the right.
     */
    int gadaX;
    int gadaY;
    /**
     * These arrays are sized from slotCount's starting value when the canvas is built, so later
     * writes to slotCount do not change their length.
     */
    int[] asteroidY = new int[slotCount];
    int[] asteroidX = new int[slotCount];
    /**
     * Small satellites rise 2 pixels per tick and respawn far below after passing y -25.
     */
    private int[] smallSatX = new int[slotCount];
    private int[] smallSatY = new int[slotCount];
    /**
     * Big satellite. After leaving the top it respawns 120 below a random nextInRange(600, 1200)
     * row.
     */
    int bigSatX;
    int bigSatY;
    /**
     * Diagonal meteor shared by levels 1 and 2; run returns it to its start at fixed progress
     * intervals rather than when it leaves the screen.
     */
    int meteorX;
    int meteorY;
    /**
     * Satellite obstacle: it rises 1 pixel per tick and respawns lower down once at or above y
     * -80.
     */
    int sateliteX;
    int sateliteY;
    /**
     * Enemy ship. A thrown gada destroys it, and rockets A and B launch from fixed offsets of its
     * position.
     */
    int shipX;
    int shipY;
    /**
     * Top-left corner of the player's current frame. Level 1 starts it above the screen for the
     * drop-in; level 3 keeps y on the ground line screenHeight - 140 except while jumping.
     */
    int playerX;
    int playerY;
    /**
     * Delay between game loop ticks in milliseconds.
     */
    int frameDelay = 10;
    /**
     * Points for destroyed enemies in this level, 100 each; folded into totalBonus when the
     * level-end screen is confirmed.
     */
    int score = 0;
    /**
     * Where the thrown gada is drawn and hit-tested. drawThrow recomputes it on every call from
     * the player position and throwStep, so the gada follows the player while in flight.
     */
    int throwX = 0;
    int throwY = 0;
    /**
     * Bonus parts computed on confirming the level end: 200 per pickup, 50 per health point, and a
     * fixed 1000 time bonus.
     */
    int pickupBonus = 0;
    int healthBonus = 0;
    int timeBonus = 0;
    /**
     * Running total across levels. Only the level-1 reset clears it, and each confirmed level end
     * adds that level's totalBonus.
     */
    int totalScore = 0;
    int totalBonus = 0;
    /**
     * Number of frames in the current player sprite strip.
     */
    byte frameCount = 0;
    /**
     * Swings since gadaCount last dropped. On reaching 3 it resets to 0 and one gada is used up;
     * for example, with gadaCount 2 the third swing leaves 1.
     */
    byte gadaUseCount = 0;
    /**
     * True during the level-1 drop-in. run makes no progress, and paint only draws and lowers the
     * player until it clears.
     */
    boolean levelIntro;
    /**
     * Damage latches. Each is set on the first overlapping paint so a contact costs health once.
     * It is cleared when the blink that follows ends or when that enemy is destroyed.
     */
    boolean meteorCollided;
    boolean sateliteCollided;
    boolean shipCollided;
    /**
     * Starts the post-hit blink. The player drawing code shows the player only on even blinkCount
     * values and clears the latches when the blink finishes.
     */
    boolean hitFlash;
    /**
     * Static end-of-play flags read by run, paint and the key handlers. While any is set, run
     * stops updating the world and paint adds the end screen.
     */
    public static boolean gameOver;
    public static boolean levelComplete;
    public static boolean gameComplete;
    /**
     * Chooses playerDown1 (true) or playerDown2 (false) for the level-1 player; drawPlayer flips
     * it on walk-cycle boundaries.
     */
    boolean stepToggle = true;
    /**
     * True while a thrown gada is in flight. It is set when a swing animation finishes and cleared
     * by drawThrow after the gada's last step.
     */
    boolean throwActive = false;
    /**
     * Horizontal key held. keyPressed sets it and every key release clears both flags.
     */
    boolean leftHeld;
    boolean rightHeld;
    /**
     * Set when the level-end screen is confirmed and the level's bonus is added up.
     */
    boolean scoreRecorded = false;
    /**
     * True while the swing animation plays; its final frame launches a throw.
     */
    boolean swinging = false;
    /**
     * Set when a thrown gada hits the level-2 bomb. While it is set the bomb is drawn off-screen
     * and its blast plays in drawThrow.
     */
    boolean bombExploding;
    boolean shooterExploding;
    /**
     * Rocket A launches from the ship offset by (10, 25) and climbs 7 pixels per tick. Rocket B
     * launches from (30, 30) and climbs 5. Each reloads at the ship once above y -50.
     */
    int bulletAX;
    int bulletAY;
    int bulletBX;
    int bulletBY;
    /**
     * Where the pick-up sparkle plays. It is copied from the gada's position when the gada is
     * collected, because the gada itself is moved away at once.
     */
    int starEffectX;
    int starEffectY;
    /**
     * Second asteroid, travelling up and to the left from (400, 360); run returns it to that start
     * at fixed progress intervals.
     */
    int upperX;
    int upperY;
    /**
     * Frame shared by the level-1 meteor and the upper asteroid. Both blocks in paint advance it,
     * so on a paint where tick is a multiple of 3 it can step twice.
     */
    private byte meteorFrame = 0;
    /**
     * 1 while the pick-up animation is playing.
     */
    byte starEffectActive = 0;
    /**
     * Blast frame shared by both rockets. A collided rocket steps it through seven blast images,
     * one per paint, and both rockets read and advance the same counter.
     */
    private byte rocketFrame = 0;
    /**
     * Explosion flags here and below: while one is set, that enemy is drawn at y -200, off-screen,
     * and its explosion plays at its last position.
     */
    boolean meteorExploding;
    boolean shipExploding;
    boolean sateliteExploding;
    boolean rocketACollided;
    boolean rocketBCollided;
    boolean upperCollided;
    boolean upperExploding;
    /**
     * Frame of the five-frame pick-up sparkle, stepped on even ticks.
     */
    private byte pickFrame = 0;
    /**
     * Level-2 ticks since the last swing. After 45 the player swings on their own, and the swing's
     * end resets this to 0.
     */
    int idleTicks = 0;
    /**
     * Left edges of the two side-scrolling scenery halves on levels 2 and 3. Each wraps to the
     * right-hand side once it has left the screen.
     */
    int bgScrollX1 = 0;
    /**
     * Field initialisers run before the constructor body, so this starts at 0; resetLevelState
     * sets it to screenWidth for levels 2 and 3.
     */
    int bgScrollX2 = screenWidth;
    /**
     * Vertical offset of the second level-2 background layer, moved in step with bgY1.
     */
    int bgY2;
    /**
     * Level-2 feather collectible: it scrolls in from the right and respawns 70 pixels past the
     * right edge.
     */
    int featherX;
    int featherY;
    int cloudX;
    int cloudY;
    int spareX;
    int spareY;
    /**
     * Level-2 bomb. Touching it costs health, and a thrown gada blows it up for 100 points.
     */
    int bombX;
    int bombY;
    /**
     * Level-2 health bottle. It respawns 900 pixels past the right edge, so it comes round far
     * less often than the other objects.
     */
    int powerX;
    int powerY;
    /**
     * Level-2 shooting cloud: touching it costs health, and a thrown gada destroys it for 100
     * points.
     */
    int shooterX;
    int shooterY;
    /**
     * Global tick counter, wraps at 100.
     */
    byte tick = 0;
    /**
     * Frame 0 to 5 of the cloud's death strip, stepped on even ticks.
     */
    byte cloudDieFrame = 0;
    /**
     * Lightning-flash cycle. The overlay shows while this is 15 to 20 or 25 to 30; after 45,
     * flashStep counts further paints and both reset when it reaches 15, so one cycle lasts about
     * 60 paints.
     */
    byte flashTimer = 0;
    byte flashStep = 0;
    /**
     * Level-2 fall. While it is set and no horizontal key is held, the player sinks 1 pixel per
     * tick, and reaching the bottom ends the game.
     */
    boolean falling;
    /**
     * Level-2 climb: the player rises 3 pixels per tick, stopping at y 35, and the scenery is
     * pushed down to follow.
     */
    boolean rising;
    boolean bombHit;
    boolean shooterHit;
    /**
     * Latches for the lightning's two hit boxes, so each part of a strike hurts once per blink.
     */
    boolean electricHitA;
    boolean electricHitB;
    /**
     * Lightning from the level-2 cloud is playing. paint starts it every 50 ticks unless the cloud
     * is exploding.
     */
    boolean electricActive = false;
    boolean cloudExploding = false;
    /**
     * Level-2 camera return: bgY1 and bgY2 slide back 1 pixel per tick to screenHeight - 247, then
     * this flag clears.
     */
    boolean bgReturning = false;
    boolean flashOn = false;
    /**
     * Level-3 roller enemy. Touching it hurts the player; an attack or a thrown gada kills it.
     */
    int rollerX;
    int rollerY;
    /**
     * The two level-3 t obstacles. The player touching one makes it blink away; the roller
     * touching one starts its growth animation.
     */
    int t1X;
    int t1Y;
    int t2X;
    int t2Y;
    /**
     * Level-3 seed pickup, counted in pickupCount.
     */
    int seedX;
    int seedY;
    /**
     * Bottom row of the level-3 pollution bar, 20 pixels above the screen bottom.
     */
    int energyBaseY;
    /**
     * Height of the level-3 pollution bar. The player touching a t obstacle and the roller
     * reaching the first one each add 3, and reaching 162 ends the game unless progress has
     * already reached the target.
     */
    int barLevel;
    /**
     * Roller death phase: 0 draws the first death image once, 1 runs the drifting death animation.
     */
    byte deathStage = 0;
    /**
     * Death animation step 0 to 4. Steps 0 to 3 show deathSprites frames; step 4 keeps drawing
     * until the body leaves the screen.
     */
    byte deathFrame = 0;
    /**
     * Frame 0 to 4 of the attack and swing strip, stepped on every seventh tick. Frame 4 is the
     * one that kills the roller on contact.
     */
    byte attackFrame = 0;
    /**
     * Jump clock, raised on every fifth tick. Up to 6 the player rises 4 pixels per tick; from 7
     * to 15 they fall 4 per tick until landing.
     */
    byte jumpTimer = 0;
    byte jumpFrame = 0;
    /**
     * Extra pixels per tick by which the level-3 world scrolls: 1 during a jump, 0 otherwise.
     */
    byte scrollSpeed = 0;
    boolean jumping = false;
    /**
     * Latch so one roller contact hurts once; cleared when the blink ends.
     */
    boolean rollerHit;
    boolean attacking = false;
    boolean spareFlag;
    /**
     * Set when the player touches that t obstacle; the obstacle then blinks and is moved
     * off-screen.
     */
    boolean t1Triggered;
    boolean t2Triggered;
    /**
     * Set when the roller touches that t obstacle; drawTreeGrowth then shows its growth stages.
     */
    boolean t1Hit;
    boolean t2Hit;
    /**
     * Roller death in progress. The roller sprite is hidden and the death animation runs from
     * deathX, deathY.
     */
    boolean dying;
    boolean t1Animating;
    boolean t2Animating;
    /**
     * Flight step 0 to 3 of a thrown gada, raised on every fourth tick; each step moves it 15
     * pixels further right.
     */
    byte throwStep = 0;
    byte swingFrame = 0;
    /**
     * Counts walk-cycle wraps from 0 to 30; drawPlayer switches the level-1 player image on
     * particular values.
     */
    byte walkTimer = 0;
    /**
     * Where the roller died. The pair 0, 0 means no position is captured, and the roller is drawn
     * again only after both return to 0.
     */
    int deathX = 0;
    int deathY = 0;
    /**
     * True when the current roller death came from a thrown gada; the end of the death animation
     * then settles the gada stock and adds 100.
     */
    boolean gadaCaught = false;

    // ── Sprite assets ─────────────────────────────────────────────────────
    private Image powerButton;
    /**
     * Images are loaded per level by loadImages and dropped by releaseImages,
     * releaseLevelTwoImages and hideNotify.
     */
    private Image leftButton;
    private Image rightButton;
    private Image starLayer;
    private Image iconImage;
    private Image pauseButton;
    private Image actionButton;
    private Image background;
    private Image sparkle;
    private Image asteroidImage;
    private Image smallSatellite;
    private Image bigSatellite;
    private Image meteorImage;
    private Image satellite;
    private Image spaceShip;
    private Image meteorImage2;
    private Image meteorImage3;
    private Image playerDown1;
    private Image playerDown2;
    private Image lifeBar;
    /**
     * Four frames of the collectible star, from /star/1.png to /star/4.png.
     */
    private Image[] starFrames = new Image[4];
    private Image gadaImage;
    private Image throwSprite;
    private Image levelCompleteImage;
    private Image gameOverImage;
    private Image congratsImage;
    private Image menuImage;
    private Image bottomBar;
    /**
     * Level 1 uses it as the swing strip and level 2 as the flying swing strip; level 3 swings
     * with attackSprite instead.
     */
    private Image swingSprite = null;
    /**
     * Player image used for drawing and for most level-1 and level-2 collision boxes. paint and
     * drawThrow read its size, so if it is null the exception ends that paint early and the rest
     * of the frame is not drawn.
     */
    private Image currentPlayer = null;
    private Image faceImage;
    /**
     * Bright level-2 background drawn over the base one during a lightning flash.
     */
    private Image flashOverlay;
    private Image bgLayer1;
    private Image bgLayer2;
    private Image powerBottle;
    private Image cloudShooting;
    private Image walkSprite;
    private Image feather;
    private Image feather2;
    private Image cloud;
    private Image electricLight;
    private Image cloudDie;
    private Image bombImage;
    private Image bombPower;
    private Image roller;
    private Image t1Sprite;
    private Image jumpSprite;
    private Image attackSprite;
    private Image deathSprite1;
    private Image deathSprite2;
    private Image seeds;
    private Image pollutionMeter;
    /**
     * Six growth stages, /Level3/t2.png to t7.png.
     */
    private Image[] tSprites = new Image[6];
    /**
     * Four roller death frames, s1 to s4.
     */
    private Image[] deathSprites = new Image[4];
    private Image rockets;
    private Image explosion;
    private Image pickAnimation;
    /**
     * Seven rocket blast frames on level 1. Level 2 fills only slots 0 to 2, with r_blast2 to
     * r_blast4, for its meteor blast.
     */
    private Image[] blastFrames = new Image[7];
    private Image upperFrame0;
    private Image upperFrame1;
    private Image upperFrame2;

    // ── Movement state ────────────────────────────────────────────────────
    int shakeStep = 0;
    /**
     * Set by level-1 down or level-2 right. It adds extra scrolling on even shakeStep values until
     * a key release sets boostPulse.
     */
    boolean boosting = false;
    /**
     * Set by a key release. The next tick applies one extra push of scrolling and clears it
     * together with boosting.
     */
    boolean boostPulse = false;
    boolean movingUp = false;
    boolean movingDown = false;
    /**
     * Level 2: set when the meteor hits the player. The meteor stays hidden while drawMeteorBlast
     * plays, and that method clears the flag at the blast's end.
     */
    private boolean meteorLocked = false;
    /**
     * Frame shared by all four level-1 explosions in drawThrow: five frames, stepped on even
     * ticks.
     */
    private byte explosionFrame = 0;

    /**
     * Screen size is copied from WelcomeCanvas statics, so that screen must have measured the
     * display first. level is not assigned here and holds 0 until it is set elsewhere or nextLevel
     * raises it; images are loaded later by showNotify or nextLevel.
     */
    public GameCanvas(TheHammerPrince midlet) {
        System.out.println("inside game canvas");
        this.midlet = midlet;
        scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        screenWidth = WelcomeCanvas.screenWidth;
        screenHeight = WelcomeCanvas.screenHeight;
        random = new RangedRandom();
        setFullScreenMode(true);
    }

    /**
     * Initialises all level-specific fields to their starting values.
     */
    public final void resetLevelState() {
        // Each level branch sets its own group of fields. Fields a branch leaves out keep whatever
        // the previous level left, and a level outside 1 to 3 changes nothing.
        if (level == 1) {
            slotCount = 3;
            // At 2 progress per tick, level 1 lasts about 5000 ticks after the intro.
            targetProgress = 10000;
            progressLength = 0;
            progressBarX = 15;
            progressBarY = 2;
            progressBarWidth = 4;
            progressBarHeight = 8;
            starY = 0;
            bgY1 = 0;
            progress = 0;
            levelLabelX = screenWidth - 20;
            levelLabelY = 16;
            playerX = screenWidth / 2 - 20;
            // Starts above the screen; paint lowers the player during the intro.
            playerY = -70;
            levelIntro = true;
            gameOver = false;
            gameComplete = false;
            levelComplete = false;
            meteorCollided = false;
            sateliteCollided = false;
            shipCollided = false;
            hitFlash = false;
            healthBarX = 33;
            healthBarY = 17;
            health = 100;
            healthBarHeight = 5;
            starFrame = 0;
            starTimerB = 0;
            pickupCount = 0;
            blinkCount = 0;
            gadaFrame = 0;
            gadaCount = 0;
            // Level 1 waits 20 ms between ticks, while levels 2 and 3 wait 10 ms.
            frameDelay = 20;
            score = 0;
            throwX = 0;
            throwY = 0;
            pickupBonus = 0;
            healthBonus = 0;
            timeBonus = 0;
            // Only level 1 clears the running total, so it keeps accumulating through levels 2 and
            // 3.
            totalScore = 0;
            totalBonus = 0;
            frameCount = 0;
            gadaUseCount = 0;
            stepToggle = true;
            throwActive = false;
            leftHeld = false;
            rightHeld = false;
            scoreRecorded = false;
            swinging = false;
            shipFrame = 0;
            runFrame = 0;
            starFrame = 0;
            starTimerB = 0;
            blinkCount = 0;
            gadaFrame = 0;
            shipExploding = false;
            sateliteExploding = false;
            meteorExploding = false;
            pickFrame = 0;
            starEffectX = 0;
            starEffectY = 0;
            rocketACollided = false;
            rocketBCollided = false;
            upperCollided = false;
            upperExploding = false;
            meteorFrame = 0;
            rocketFrame = 0;
            return;
        }

        if (level == 2) {
            // Twice the length of level 1 at the same 2 progress per tick.
            targetProgress = 20000;
            bgScrollX1 = 0;
            bgScrollX2 = screenWidth;
            // Reads the layer heights, so loadImages must already have run for level 2; a layer
            // that failed to load makes this throw a NullPointerException out of the method.
            bgY1 = screenHeight - bgLayer1.getHeight();
            bgY2 = screenHeight - bgLayer2.getHeight();
            progress = 0;
            levelLabelX = screenWidth - 20;
            levelLabelY = 16;
            progressLength = 0;
            progressBarX = 15;
            progressBarY = 2;
            progressBarWidth = 4;
            progressBarHeight = 8;
            healthBarX = 33;
            healthBarY = 17;
            health = 100;
            healthBarHeight = 5;
            // Player starts near the left edge; paint's nudge for x between 5 and 9 then starts
            // the fall.
            playerX = 5;
            playerY = 50;
            frameDelay = 10;
            tick = 0;
            idleTicks = 0;
            swingFrame = 0;
            throwStep = 0;
            throwActive = false;
            frameCount = 0;
            swinging = false;
            scoreRecorded = false;
            pickupBonus = 0;
            pickupCount = 0;
            healthBonus = 0;
            score = 0;
            timeBonus = 1000;
            totalBonus = 0;
            hitFlash = false;
            blinkCount = 0;
            gameOver = false;
            levelComplete = false;
            featherX = 0;
            featherY = 0;
            cloudX = 0;
            cloudY = 0;
            spareX = 0;
            spareY = 0;
            bombX = 0;
            bombY = 0;
            powerX = 0;
            powerY = 0;
            shooterX = 0;
            shooterY = 0;
            cloudDieFrame = 0;
            flashTimer = 0;
            flashStep = 0;
            falling = false;
            rising = false;
            bombHit = false;
            shooterHit = false;
            electricHitA = false;
            electricHitB = false;
            electricActive = false;
            cloudExploding = false;
            bgReturning = false;
            flashOn = false;
            walkFrame = 0;
            flapFrame = 0;
            flyFrame = 0;
            electricFrame = 0;
            bombFrame = 0;
            blastFrame = 0;
            powerFrame = 0;
            shootFrame = 0;
            meteorCollided = false;
            upperCollided = false;
            upperExploding = false;
            meteorExploding = false;
            blastFrame = 0;
            return;
        }

        if (level == 3) {
            targetProgress = 20000;
            bgScrollX1 = 0;
            bgScrollX2 = screenWidth;
            progress = 0;
            levelLabelX = screenWidth - 20;
            levelLabelY = 16;
            progressLength = 0;
            progressBarX = 15;
            progressBarY = 2;
            progressBarWidth = 4;
            progressBarHeight = 8;
            healthBarX = 33;
            healthBarY = 17;
            health = 100;
            healthBarHeight = 5;
            // Pollution bar geometry: bottom 20 pixels above the screen bottom, 4 pixels wide,
            // empty at the start.
            energyBarX = 4;
            energyBaseY = screenHeight - 20;
            energyBarWidth = 4;
            barLevel = 0;
            playerX = 7;
            // Ground line; the jump code in run lands the player back on this row.
            playerY = screenHeight - 140;
            runFrame = 0;
            frameDelay = 10;
            tick = 0;
            pickupCount = 0;
            hitFlash = false;
            gameOver = false;
            levelComplete = false;
            rollerX = 0;
            rollerY = 0;
            t1X = 0;
            t1Y = 0;
            t2X = 0;
            t2Y = 0;
            seedX = 0;
            seedY = 0;
            deathStage = 0;
            deathFrame = 0;
            attackFrame = 0;
            jumpTimer = 0;
            jumpFrame = 0;
            scrollSpeed = 0;
            jumping = false;
            rollerHit = false;
            attacking = false;
            spareFlag = false;
            t1Triggered = false;
            t2Triggered = false;
            t1Hit = false;
            t2Hit = false;
            dying = false;
            t1Animating = false;
            t2Animating = false;
            throwStep = 0;
            swingFrame = 0;
            walkTimer = 0;
            cloudAFrame = 0;
            cloudBFrame = 0;
            tFrame = 0;
            rollerFrame = 0;
            deathX = 0;
            deathY = 0;
            gadaCount = 0;
            swinging = false;
            throwX = 0;
            throwY = 0;
            throwActive = false;
            throwStep = 0;
            pickFrame = 0;
            starEffectActive = 0;
            starEffectX = 0;
            starEffectY = 0;
        }
    }

    /**
     * Loads only images that are still null, so calling it again for the same level keeps what is
     * already held. The first failing load is caught below and skips every later image, which stay
     * null; paint checks many images before drawing them. The same field takes a different file on
     * each level, so a level's images must be released before the next level's are loaded.
     */
    private void loadImages() {
        try {
            if (level == 1) {
                if (powerButton == null) {
                    powerButton = Image.createImage("/Level 1/power-b.png");
                }
                if (leftButton == null) {
                    leftButton = Image.createImage("/Level 1/left-b.png");
                }
                if (rightButton == null) {
                    rightButton = Image.createImage("/Level 1/right-b.png");
                }
                if (background == null) {
                    background = Image.createImage("/Level 1/bg.png");
                }
                if (starLayer == null) {
                    starLayer = Image.createImage("/Level 1/star.png");
                }
                if (bigSatellite == null) {
                    bigSatellite = Image.createImage("/Level 1/satlite4.png");
                }
                if (smallSatellite == null) {
                    smallSatellite = Image.createImage("/Level 1/satlite2.png");
                }
                if (asteroidImage == null) {
                    asteroidImage = Image.createImage("/Level 1/satlite3.png");
                }
                if (sparkle == null) {
                    sparkle = Image.createImage("/Level 1/star2.png");
                }
                if (meteorImage == null) {
                    meteorImage = Image.createImage("/Level 1/Asteroids1.png");
                }
                if (meteorImage2 == null) {
                    meteorImage2 = Image.createImage("/Level 1/Asteroids2.png");
                }
                if (meteorImage3 == null) {
                    meteorImage3 = Image.createImage("/Level 1/Asteroids3.png");
                }
                if (satellite == null) {
                    satellite = Image.createImage("/Level 1/satelite.png");
                }
                if (spaceShip == null) {
                    spaceShip = Image.createImage("/Level 1/Space_ships.png");
                }
                if (swingSprite == null) {
                    swingSprite = Image.createImage("/character/swing.png");
                }
                if (throwSprite == null) {
                    throwSprite = Image.createImage("/gadha_throw.png");
                }
                if (playerDown1 == null) {
                    playerDown1 = Image.createImage("/character/down_1.png");
                }
                if (playerDown2 == null) {
                    playerDown2 = Image.createImage("/character/down_2.png");
                }
                if (pauseButton == null) {
                    pauseButton = Image.createImage("/pause.png");
                }
                // Files 1.png to 4.png fill slots 0 to 3.
                for (int i = 0; i < 4; i++) {
                    if (starFrames[i] == null) {
                        starFrames[i] = Image.createImage("/star/" + (i + 1) + ".png");
                    }
                }
                if (gadaImage == null) {
                    gadaImage = Image.createImage("/star/gada.png");
                }
                if (explosion == null) {
                    explosion = Image.createImage("/Level 1/explosion.png");
                }
                if (pickAnimation == null) {
                    pickAnimation = Image.createImage("/pick_animation.png");
                }
                if (rockets == null) {
                    rockets = Image.createImage("/Level 1/rockets.png");
                }
                // r_blast1 to r_blast7 fill slots 0 to 6.
                for (int i = 0; i < blastFrames.length; i++) {
                    if (blastFrames[i] == null) {
                        blastFrames[i] = Image.createImage("/Level 1/r_blast" + (i + 1) + ".png");
                    }
                }
                if (upperFrame0 == null) {
                    upperFrame0 = Image.createImage("/Level 1/AsteroidsUp1.png");
                }
                if (upperFrame1 == null) {
                    upperFrame1 = Image.createImage("/Level 1/AsteroidsUp2.png");
                }
                if (upperFrame2 == null) {
                    upperFrame2 = Image.createImage("/Level 1/AsteroidsUp3.png");
                }
            } else if (level == 2) {
                if (background == null) {
                    background = Image.createImage("/Level2/bg1.png");
                }
                if (flashOverlay == null) {
                    flashOverlay = Image.createImage("/Level2/bg2.png");
                }
                if (bgLayer1 == null) {
                    bgLayer1 = Image.createImage("/Level2/bg_a1.png");
                }
                if (bgLayer2 == null) {
                    bgLayer2 = Image.createImage("/Level2/bg_a2.png");
                }
                if (swingSprite == null) {
                    swingSprite = Image.createImage("/Level2/fly2.png");
                }
                if (walkSprite == null) {
                    walkSprite = Image.createImage("/Level2/fly1.png");
                }
                if (cloudDie == null) {
                    cloudDie = Image.createImage("/Level2/cloud-die.png");
                }
                if (bombPower == null) {
                    bombPower = Image.createImage("/Level2/bombPower.png");
                }
                if (electricLight == null) {
                    electricLight = Image.createImage("/Level2/electricLight.png");
                }
                if (cloudShooting == null) {
                    cloudShooting = Image.createImage("/Level2/cloudShooting.png");
                }
                if (cloud == null) {
                    cloud = Image.createImage("/Level2/cloud.png");
                }
                if (throwSprite == null) {
                    throwSprite = Image.createImage("/gadha_throw.png");
                }
                if (bombImage == null) {
                    bombImage = Image.createImage("/Level2/bomb.png");
                }
                if (powerBottle == null) {
                    powerBottle = Image.createImage("/Level2/power-bottele.png");
                }
                if (feather == null) {
                    feather = Image.createImage("/Level2/feather.png");
                }
                if (feather2 == null) {
                    feather2 = Image.createImage("/Level2/feather2.png");
                }
                if (meteorImage == null) {
                    meteorImage = Image.createImage("/Level2/6.png");
                }
                if (pauseButton == null) {
                    // Levels 2 and 3 name a back-button image for the pause slot; it is loaded
                    // only if the field is still null.
                    pauseButton = Image.createImage("/back-b.png");
                }
                // Only slots 0 to 2, shifted by one file: slot 0 gets r_blast2, so drawMeteorBlast
                // shows r_blast2 to r_blast4 on this level.
                for (int i = 0; i < 3; i++) {
                    if (blastFrames[i] == null) {
                        blastFrames[i] = Image.createImage("/Level 1/r_blast" + (i + 2) + ".png");
                    }
                }
            } else if (level == 3) {
                if (powerButton == null) {
                    powerButton = Image.createImage("/Level 1/power-b.png");
                }
                if (background == null) {
                    background = Image.createImage("/Level3/level3_1.jpg");
                }
                if (starLayer == null) {
                    starLayer = Image.createImage("/Level3/level3_2.jpg");
                }
                if (walkSprite == null) {
                    walkSprite = Image.createImage("/Level3/walk.png");
                }
                if (attackSprite == null) {
                    attackSprite = Image.createImage("/character/swing.png");
                }
                if (jumpSprite == null) {
                    jumpSprite = Image.createImage("/Level3/jump.png");
                }
                if (roller == null) {
                    roller = Image.createImage("/Level3/road_rolar.png");
                }
                if (t1Sprite == null) {
                    t1Sprite = Image.createImage("/Level3/t1.png");
                }
                if (deathSprite1 == null) {
                    deathSprite1 = Image.createImage("/Level3/bull_die_1.png");
                }
                if (deathSprite2 == null) {
                    deathSprite2 = Image.createImage("/Level3/bull_die_2.png");
                }
                if (pauseButton == null) {
                    pauseButton = Image.createImage("/Level3/back-b.png");
                }
                if (actionButton == null) {
                    actionButton = Image.createImage("/Level3/power-button.png");
                }
                // t2 to t7 fill slots 0 to 5.
                for (int i = 0; i < tSprites.length; i++) {
                    if (tSprites[i] == null) {
                        tSprites[i] = Image.createImage("/Level3/t" + (i + 2) + ".png");
                    }
                }
                for (int i = 0; i < deathSprites.length; i++) {
                    if (deathSprites[i] == null) {
                        deathSprites[i] = Image.createImage("/Level3/s" + (i + 1) + ".png");
                    }
                }
                if (pickAnimation == null) {
                    pickAnimation = Image.createImage("/pick_animation.png");
                }
                if (seeds == null) {
                    seeds = Image.createImage("/Level3/seeds.png");
                }
                if (pollutionMeter == null) {
                    pollutionMeter = Image.createImage("/Level3/PolutionMeter.png");
                }
                if (throwSprite == null) {
                    throwSprite = Image.createImage("/Level3/Red_gada_2.png");
                }
                if (gadaImage == null) {
                    gadaImage = Image.createImage("/Level3/Red_Gada.png");
                }
            }
            // The face strip and the HUD bar are loaded on every level.
            if (faceImage == null) {
                faceImage = Image.createImage("/character/face.png");
            }
            if (lifeBar == null) {
                lifeBar = Image.createImage("/life_distence_bar.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the level-1 images plus the shared HUD, player and end-screen images. The button
     * images are not cleared here, and loadImages skips fields that are not null, so the buttons
     * carry over between levels. System.gc only requests a collection.
     */
    public final void releaseImages() {
        background = null;
        starLayer = null;
        lifeBar = null;
        bigSatellite = null;
        smallSatellite = null;
        asteroidImage = null;
        sparkle = null;
        meteorImage = null;
        satellite = null;
        spaceShip = null;
        throwSprite = null;
        faceImage = null;
        gadaImage = null;
        swingSprite = null;
        playerDown1 = null;
        playerDown2 = null;
        currentPlayer = null;
        levelCompleteImage = null;
        gameOverImage = null;
        congratsImage = null;
        bottomBar = null;
        menuImage = null;
        for (int i = 0; i < 4; i++) {
            starFrames[i] = null;
        }
        meteorImage2 = null;
        meteorImage3 = null;
        pickAnimation = null;
        explosion = null;
        rockets = null;
        for (int i = 0; i < blastFrames.length; i++) {
            blastFrames[i] = null;
        }
        upperFrame0 = null;
        upperFrame1 = null;
        upperFrame2 = null;
        System.gc();
    }

    /**
     * Drops the level-2 images along with the shared HUD and end-screen images, including
     * blastFrames slots 0 to 2, which levels 1 and 2 both fill.
     */
    private void releaseLevelTwoImages() {
        background = null;
        flashOverlay = null;
        bgLayer1 = null;
        bgLayer2 = null;
        swingSprite = null;
        walkSprite = null;
        cloudDie = null;
        bombPower = null;
        electricLight = null;
        cloudShooting = null;
        cloud = null;
        throwSprite = null;
        bombImage = null;
        powerBottle = null;
        feather = null;
        feather2 = null;
        faceImage = null;
        lifeBar = null;
        currentPlayer = null;
        levelCompleteImage = null;
        gameOverImage = null;
        congratsImage = null;
        bottomBar = null;
        meteorImage = null;
        for (int i = 0; i < 3; i++) {
            blastFrames[i] = null;
        }
        System.gc();
    }

    /**
     * Places the level's obstacles and collectibles at their starting positions.
     */
    public final void placeObjects() {
        // Level 1 places everything at y 330 or lower so it rises into view, level 2 places
        // everything past the right edge, and level 3 puts objects on fixed rows above the bottom
        // with random x far to the right.
        if (level == 1) {
            for (int i = 0; i < asteroidY.length; i++) {
                asteroidX[i] = random.nextInRange(30, 200);
                asteroidY[i] = random.nextInRange(350, 500);
            }
            for (int i = 0; i < smallSatY.length; i++) {
                smallSatX[i] = random.nextInRange(30, 220);
                smallSatY[i] = random.nextInRange(500, 1300);
            }
            bigSatX = random.nextInRange(0, 210);
            bigSatY = random.nextInRange(600, 1200);
            meteorX = 260;
            meteorY = -20;
            sateliteX = random.nextInRange(0, 210);
            sateliteY = random.nextInRange(350, 400);
            shipX = random.nextInRange(30, 210);
            shipY = random.nextInRange(350, 700);
            // The absolute value of nextInt modulo 205 gives a column from 0 to 204.
            starOneX = Math.abs(random.nextInt() % 205);
            starOneY = 330;
            starTwoX = Math.abs(random.nextInt() % 30);
            starTwoY = 360;
            gadaX = Math.abs(random.nextInt() % 175);
            gadaY = 400;
            // Rockets start at their launch offsets on the ship.
            bulletAX = shipX + 10;
            bulletAY = shipY + 25;
            bulletBX = shipX + 30;
            bulletBY = shipY + 30;
            // The upper asteroid starts at (400, 360) and travels up and to the left from there.
            upperX = 400;
            upperY = 360;
            return;
        }
        if (level == 2) {
            // Each object starts a different distance past the right edge, so they scroll in one
            // after another.
            featherX = screenWidth + 60;
            featherY = Math.abs(random.nextInt() % 205);
            cloudX = screenWidth + 180;
            cloudY = random.nextInRange(-10, 10);
            bombX = screenWidth + 160;
            bombY = random.nextInRange(60, 250);
            powerX = screenWidth + 700;
            powerY = random.nextInRange(40, 240);
            shooterX = screenWidth + 300;
            shooterY = random.nextInRange(20, 70);
            meteorX = 180;
            meteorY = 0;
            upperX = 400;
            upperY = 360;
            return;
        }
        if (level == 3) {
            // Rows are fixed offsets from the screen bottom: 130 for the roller, 160 for the t
            // obstacles and 100 for the seeds.
            rollerX = random.nextInRange(350, 700);
            rollerY = screenHeight - 130;
            t1X = random.nextInRange(250, 450);
            t1Y = screenHeight - 160;
            t2X = random.nextInRange(300, 600);
            t2Y = screenHeight - 160;
            seedX = random.nextInRange(400, 675);
            seedY = screenHeight - 100;
            gadaX = random.nextInRange(500, 750);
            gadaY = random.nextInRange(150, 220);
        }
    }

    /**
     * Acts only when the game is not already paused. It marks the options paused and leaves saving
     * to the game thread, which finishes its current tick, saves and then blocks.
     */
    public final void requestPause() {
        if (!midlet.options.paused) {
            pausePending = true;
            midlet.options.paused = true;
        }
    }

    /**
     * Body of the game thread. Each pass with running set updates the world for the current level
     * unless an end flag is set, requests a repaint, waits frameDelay ms, then handles any pending
     * pause. Exceptions in a pass are swallowed and the next pass starts. With running cleared it
     * blocks until notified, and it returns once gameThread no longer names this thread.
     */
    public final void run() {
        Thread thread = Thread.currentThread();
        while (thread == gameThread) {
            if (running) {
                try {
                    if (!gameOver && !levelComplete && !gameComplete) {
                        // tick cycles from 0 to 99; many animations use tick % n to act on every
                        // n-th tick.
                        tick++;
                        if (tick >= 100) {
                            tick = 0;
                        }
                        switch (level) {
                            case 1:
                                // Level 1 updates only after the intro and while progress is at
                                // most targetProgress; otherwise the completion test further down
                                // runs.
                                if (progress <= targetProgress && !levelIntro) {
                                    progress += 2;
                                    // progress is always even, so this fires on multiples of 90:
                                    // the bar grows 2 pixels every 45 ticks and reaches 222 by
                                    // progress 10000.
                                    if (progress % 45 == 0) {
                                        progressLength += 2;
                                    }
                                    sparkleY1--;
                                    sparkleY2--;
                                    sparkleY3--;
                                    // Wraps from -318 back to 0; paint draws a second copy
                                    // screenHeight lower to fill the space below.
                                    if (starY <= -318) {
                                        starY = 0;
                                    } else {
                                        starY -= 4;
                                    }
                                    if (bgY1 <= -318) {
                                        bgY1 = 0;
                                    } else {
                                        bgY1 -= 2;
                                    }
                                    // While the boost is held, everything scrolls up faster on
                                    // even shakeStep values only.
                                    if (boosting) {
                                        if (shakeStep % 2 == 0) {
                                            starY -= 8;
                                            bgY1 -= 5;
                                            bigSatY -= 3;
                                            for (int i = 0; i < smallSatY.length; i++) {
                                                smallSatY[i] -= 4;
                                            }
                                            for (int i = 0; i < asteroidY.length; i++) {
                                                asteroidY[i] -= 3;
                                            }
                                            shipY -= 3;
                                            gadaY -= 4;
                                            starOneY -= 4;
                                            starTwoY -= 4;
                                            sateliteY -= 2;
                                        }
                                        shakeStep++;
                                    }
                                    // One extra push after the boost key is released; clearing
                                    // boosting here ends the boost.
                                    if (boostPulse) {
                                        starY -= 6;
                                        bgY1 -= 4;
                                        bigSatY -= 2;
                                        for (int i = 0; i < smallSatY.length; i++) {
                                            smallSatY[i] -= 3;
                                        }
                                        for (int i = 0; i < asteroidY.length; i++) {
                                            asteroidY[i] -= 2;
                                        }
                                        shipY -= 2;
                                        gadaY -= 3;
                                        starOneY -= 3;
                                        starTwoY -= 3;
                                        sateliteY -= 2;
                                        boosting = false;
                                        boostPulse = false;
                                    }
                                    // Objects that leave the top respawn below the screen at a
                                    // fresh random spot; the others rise at their own speed.
                                    for (int i = 0; i < asteroidY.length; i++) {
                                        if (asteroidY[i] <= -10) {
                                            asteroidY[i] = random.nextInRange(350, 500) + 20;
                                            asteroidX[i] = random.nextInRange(30, 200) + 40;
                                        } else {
                                            asteroidY[i]--;
                                        }
                                    }
                                    for (int i = 0; i < smallSatY.length; i++) {
                                        if (smallSatY[i] <= -25) {
                                            smallSatY[i] = random.nextInRange(500, 1300) + 140;
                                            smallSatX[i] = random.nextInRange(30, 220) + 70;
                                        } else {
                                            smallSatY[i] -= 2;
                                        }
                                    }
                                    // Respawn x is nextInRange(30, 200) + 60, and anything at 180
                                    // or more is pulled back by 120, so 230 becomes 110.
                                    if (bigSatY <= -70) {
                                        bigSatY = random.nextInRange(600, 1200) + 120;
                                        bigSatX = random.nextInRange(30, 200) + 60;
                                        if (bigSatX >= 180) {
                                            bigSatX -= 120;
                                        }
                                    } else {
                                        bigSatY--;
                                    }
                                    // With even progress this fires on multiples of 1100, every
                                    // 550 ticks; between resets the meteor moves 2 left and 2 down
                                    // per tick.
                                    if (progress % 550 == 0) {
                                        meteorX = 260;
                                        meteorY = -20;
                                    } else {
                                        meteorX -= 2;
                                        meteorY += 2;
                                    }
                                    // 900 is even, so the upper asteroid restarts every 450 ticks
                                    // and otherwise moves 2 up and 2 left per tick.
                                    if (progress % 900 == 0) {
                                        upperX = 400;
                                        upperY = 360;
                                    } else {
                                        upperX -= 2;
                                        upperY -= 2;
                                    }
                                    if (sateliteY <= -80) {
                                        sateliteX = random.nextInRange(0, 210);
                                        sateliteY = random.nextInRange(400, 700);
                                    } else {
                                        sateliteY--;
                                    }
                                    // Once the ship is at or above y -90 it respawns lower down. A
                                    // destroyed ship is parked at -200, so it respawns here on the
                                    // next tick.
                                    if (shipY <= -90) {
                                        shipX = random.nextInRange(30, 210);
                                        shipY = random.nextInRange(350, 550);
                                    } else {
                                        shipFrame++;
                                        if (shipFrame > 2) {
                                            shipFrame = 0;
                                            shipY -= 3;
                                        }
                                    }
                                    // A rocket above y -50 reloads at the ship's current position.
                                    // A collided rocket is set to exactly -50, which fails this
                                    // test, so it moves up once more and reloads one tick later.
                                    if (bulletAY < -50) {
                                        bulletAX = shipX + 10;
                                        bulletAY = shipY + 25;
                                    } else {
                                        bulletAY -= 7;
                                    }
                                    if (bulletBY < -50) {
                                        bulletBX = shipX + 30;
                                        bulletBY = shipY + 30;
                                    } else {
                                        bulletBY -= 5;
                                    }
                                    // Star one respawns at y 330 once at or above 0, which is also
                                    // how a collected star, parked at -1, comes back.
                                    if (starOneY <= 0) {
                                        starOneX = Math.abs(random.nextInt() % 205);
                                        starOneY = 330;
                                    } else {
                                        if (tick % 3 == 0) {
                                            starFrame++;
                                        }
                                        if (starFrame > 3) {
                                            starFrame = 0;
                                            starOneY -= 4;
                                        }
                                    }
                                    // Applied on every tick, the respawn tick included, so a
                                    // respawned star starts at 328.
                                    starOneY -= 2;
                                    if (starTwoY <= 0) {
                                        starTwoX = Math.abs(random.nextInt() % 105);
                                        starTwoY = 360;
                                    } else {
                                        if (tick % 3 == 0) {
                                            starTimerB++;
                                        }
                                        if (starTimerB > 3) {
                                            starTimerB = 0;
                                            starTwoY -= 4;
                                        }
                                        starTwoY--;
                                    }
                                    // A collected gada is parked at y -1 and respawns here at y
                                    // 400.
                                    if (gadaY <= 0) {
                                        gadaX = Math.abs(random.nextInt() % 175);
                                        gadaY = 400;
                                    } else {
                                        if (tick % 4 == 0) {
                                            gadaFrame++;
                                        }
                                        if (gadaFrame > 2) {
                                            gadaFrame = 0;
                                            gadaY -= 5;
                                        }
                                        gadaY -= 2;
                                    }
                                    // One movement per tick, in the priority left, right, up,
                                    // down; each moves 2 pixels and is clamped to the play area.
                                    if (leftHeld) {
                                        if (playerX > 0) {
                                            playerX -= 2;
                                        } else {
                                            playerX = 0;
                                        }
                                    } else if (rightHeld) {
                                        // Right limit: screen width less one frame of the
                                        // playerDown1 strip.
                                        if (playerX <= screenWidth - playerDown1.getWidth() / frameCount) {
                                            playerX += 2;
                                        } else {
                                            playerX = screenWidth - playerDown1.getWidth() / frameCount;
                                        }
                                    } else if (movingUp) {
                                        // The top limit is y 30; the lower limit is half the
                                        // screen height less playerDown1's height divided by
                                        // frameCount.
                                        if (playerY > 30) {
                                            playerY -= 2;
                                        } else {
                                            playerY = 30;
                                        }
                                    } else if (movingDown) {
                                        if (playerY < screenHeight / 2 - playerDown1.getHeight() / frameCount) {
                                            playerY += 2;
                                        } else {
                                            playerY = screenHeight / 2 - playerDown1.getHeight() / frameCount;
                                        }
                                    }
                                    // Checked before the break, so a player at 0 health ends the
                                    // game on this same tick.
                                    if (health <= 0) {
                                        gameOver = true;
                                    }
                                    break;
                                }
                                // Reached when progress has passed the target, or during the intro
                                // when this test fails; completion also needs health left.
                                if (progress > targetProgress && health > 0 && !levelIntro) {
                                    levelComplete = true;
                                }
                                break;
                            case 2:
                                if (progress <= targetProgress && !levelIntro) {
                                    progress += 2;
                                    // Even progress hits multiples of 182 here, so the bar grows 2
                                    // every 91 ticks and reaches 218 by progress 20000.
                                    if (progress % 91 == 0) {
                                        progressLength += 2;
                                    }
                                    bgScrollX1--;
                                    // The wrap keeps the overshoot: with screenWidth 240, -244
                                    // gives overflow -4 and the half reappears at 236, up against
                                    // the other half.
                                    if (bgScrollX1 <= -screenWidth) {
                                        int overflow = bgScrollX1 + screenWidth;
                                        if (overflow > 0) {
                                            overflow = 0;
                                        }
                                        bgScrollX1 = screenWidth + overflow;
                                    }
                                    bgScrollX2--;
                                    if (bgScrollX2 <= -screenWidth) {
                                        int overflow = bgScrollX2 + screenWidth;
                                        if (overflow > 0) {
                                            overflow = 0;
                                        }
                                        bgScrollX2 = screenWidth + overflow;
                                    }
                                    // The level-2 boost speeds horizontal scrolling on even
                                    // shakeStep values; the release adds one more push and ends
                                    // it.
                                    if (boosting) {
                                        if (shakeStep % 2 == 0) {
                                            bgScrollX1 -= 4;
                                            bgScrollX2 -= 4;
                                            shooterX -= 3;
                                            bombX -= 3;
                                            featherX -= 4;
                                            cloudX -= 4;
                                            powerX -= 4;
                                            meteorX -= 2;
                                        }
                                        shakeStep++;
                                    }
                                    if (boostPulse) {
                                        bgScrollX1 -= 4;
                                        bgScrollX2 -= 4;
                                        shooterX -= 2;
                                        bombX -= 2;
                                        featherX -= 3;
                                        cloudX -= 3;
                                        powerX -= 3;
                                        meteorX -= 2;
                                        boosting = false;
                                        boostPulse = false;
                                    }
                                    // Each level-2 object scrolls 1 pixel per tick and respawns
                                    // past the right edge with a fresh random row once it is well
                                    // off the left.
                                    if (shooterX < -60) {
                                        shooterX = screenWidth + 190;
                                        shooterY = random.nextInRange(20, 60);
                                    } else {
                                        shooterX--;
                                    }
                                    if (bombX < -90) {
                                        bombX = screenWidth + 170;
                                        bombY = random.nextInRange(60, 250);
                                    } else {
                                        bombX--;
                                    }
                                    if (featherX < -100) {
                                        featherX = screenWidth + 70;
                                        featherY = Math.abs(random.nextInt() % 205);
                                    } else {
                                        featherX--;
                                    }
                                    if (cloudX < -100) {
                                        cloudX = screenWidth + 190;
                                        cloudY = random.nextInRange(-10, 10);
                                    } else {
                                        cloudX--;
                                    }
                                    if (powerX < -100) {
                                        powerX = screenWidth + 900;
                                        powerY = random.nextInRange(40, 240);
                                    } else {
                                        powerX--;
                                    }
                                    // Reset on multiples of 1100 progress, every 550 ticks;
                                    // otherwise the meteor falls 5 pixels down and 5 left per
                                    // tick.
                                    if (progress % 550 == 0) {
                                        meteorX = 180;
                                        meteorY = 0;
                                    } else {
                                        meteorX -= 5;
                                        meteorY += 5;
                                    }
                                    // The upper asteroid restarts every 950 ticks, on multiples of
                                    // 1900 progress, and otherwise moves 4 pixels up and 4 left
                                    // per tick.
                                    if (progress % 950 == 0) {
                                        upperX = 400;
                                        upperY = 360;
                                    } else {
                                        upperX -= 4;
                                        upperY -= 4;
                                    }
                                    // Left moves 2 pixels and right moves 8, and the player cannot
                                    // pass the middle of the screen.
                                    if (leftHeld) {
                                        if (playerX > 0) {
                                            playerX -= 2;
                                        } else {
                                            playerX = 0;
                                        }
                                    } else if (rightHeld) {
                                        if (playerX <= screenWidth / 2 - currentPlayer.getWidth() / frameCount) {
                                            playerX += 8;
                                        } else {
                                            playerX = screenWidth / 2 - currentPlayer.getWidth() / frameCount;
                                        }
                                    }
                                    // Vertical motion pauses while a horizontal key is held.
                                    if (falling && !leftHeld && !rightHeld) {
                                        playerY++;
                                        // Falling to within half the sprite height of the bottom
                                        // ends the game.
                                        if (playerY >= screenHeight - currentPlayer.getHeight() / 2) {
                                            gameOver = true;
                                            falling = false;
                                        }
                                    } else if (rising && !leftHeld && !rightHeld) {
                                        playerY -= 3;
                                        // While climbing, the camera offset moves down with the
                                        // player, but only until it is 75 pixels past its resting
                                        // value screenHeight - 247.
                                        if (bgY1 <= screenHeight - 247 + 75) {
                                            bgY1++;
                                            bgY2++;
                                        }
                                        if (playerY <= 35) {
                                            playerY = 35;
                                        }
                                    }
                                    if (bgReturning && !leftHeld && !rightHeld) {
                                        if (bgY1 > screenHeight - 247) {
                                            bgY1--;
                                            bgY2--;
                                        } else {
                                            bgReturning = false;
                                        }
                                    }
                                    // Auto-swing: after 45 ticks without swinging, paint plays a
                                    // swing, and the swing launches a throw.
                                    if (!swinging) {
                                        idleTicks++;
                                        if (idleTicks > 45) {
                                            swinging = true;
                                        }
                                    }
                                    if (health <= 0) {
                                        gameOver = true;
                                    }
                                    break;
                                }
                                if (progress > targetProgress && health > 0 && !levelIntro) {
                                    levelComplete = true;
                                }
                                break;
                            case 3:
                                // Level 3 scrolls the scenery and most objects by 1 + scrollSpeed
                                // per tick and the roller by 2 + scrollSpeed.
                                if (progress <= targetProgress && !levelIntro) {
                                    progress += 2;
                                    if (progress % 91 == 0) {
                                        progressLength += 2;
                                    }
                                    bgScrollX1 = bgScrollX1 - 1 - scrollSpeed;
                                    if (bgScrollX1 <= -screenWidth) {
                                        int overflow = bgScrollX1 + screenWidth;
                                        if (overflow > 0) {
                                            overflow = 0;
                                        }
                                        bgScrollX1 = screenWidth + overflow;
                                    }
                                    bgScrollX2 = bgScrollX2 - 1 - scrollSpeed;
                                    if (bgScrollX2 <= -screenWidth) {
                                        int overflow = bgScrollX2 + screenWidth;
                                        if (overflow > 0) {
                                            overflow = 0;
                                        }
                                        bgScrollX2 = screenWidth + overflow;
                                    }
                                    // Growth advances every tick while either obstacle is in its
                                    // hit state, up to stage 6.
                                    if ((t1Hit || t2Hit) && tFrame < 6) {
                                        tFrame++;
                                    }
                                    // Respawns are random and far to the right; the gada respawns
                                    // further out (600 to 1200) than its first placing (500 to
                                    // 750).
                                    if (rollerX < -160) {
                                        rollerX = random.nextInRange(575, 800);
                                        rollerY = screenHeight - 130;
                                    } else {
                                        rollerX = rollerX - 2 - scrollSpeed;
                                    }
                                    if (t1X < -200) {
                                        t1X = random.nextInRange(250, 450);
                                        t1Y = screenHeight - 160;
                                    } else {
                                        t1X = t1X - 1 - scrollSpeed;
                                    }
                                    if (t2X < -200) {
                                        t2X = random.nextInRange(300, 600);
                                        t2Y = screenHeight - 160;
                                    } else {
                                        t2X = t2X - 1 - scrollSpeed;
                                    }
                                    if (seedX < -200) {
                                        seedX = random.nextInRange(400, 675);
                                        seedY = screenHeight - 100;
                                    } else {
                                        seedX = seedX - 1 - scrollSpeed;
                                    }
                                    if (gadaX < -200) {
                                        gadaX = random.nextInRange(600, 1200);
                                        gadaY = random.nextInRange(150, 220);
                                    } else {
                                        gadaX = gadaX - 1 - scrollSpeed;
                                    }
                                    // The rise lasts while jumpTimer is 0 to 6, roughly 35 ticks
                                    // at 4 pixels each since the timer steps every fifth tick.
                                    // Landing on screenHeight - 140 ends the jump and the extra
                                    // scrolling.
                                    if (jumping) {
                                        // rise for the first part of the jump, then fall back to the ground
                                        if (jumpTimer <= 6) {
                                            playerY -= 4;
                                            jumpFrame++;
                                            if (jumpFrame > 2) {
                                                jumpFrame = 2;
                                            }
                                        } else if (jumpTimer > 6 && jumpTimer <= 15) {
                                            playerY += 4;
                                            jumpFrame++;
                                            if (jumpFrame > frameCount - 1) {
                                                jumpFrame = (byte) (frameCount - 1);
                                            }
                                            if (playerY >= screenHeight - 140) {
                                                playerY = screenHeight - 140;
                                                jumping = false;
                                                scrollSpeed = 0;
                                                jumpTimer = 0;
                                            }
                                        }
                                        if (tick % 5 == 0) {
                                            jumpTimer++;
                                        }
                                    }
                                    // Game over if health is gone, or if the pollution bar reaches
                                    // 162 before progress reaches the target.
                                    if (health > 0 && (barLevel < 162 || progress >= targetProgress)) {
                                        break;
                                    }
                                    gameOver = true;
                                    break;
                                }
                                // Reached on the tick after progress passes the target; level 3
                                // ends the whole game rather than the level.
                                if (progress >= targetProgress && health > 0) {
                                    gameComplete = true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // A repaint is requested even after play ends, so the end screen keeps being
                    // drawn.
                    repaint();
                    if (gameOver || levelComplete || gameComplete) {
                        // With an end flag set, the end screen is painted before the thread
                        // sleeps.
                        serviceRepaints();
                    }
                    // Waits on the canvas's monitor, so showNotify's notify can also cut the sleep
                    // short.
                    synchronized (this) {
                        wait(frameDelay);
                    }
                    // The pause is handled here on the game thread: options are saved, the menu
                    // refreshed, and the thread blocks until showNotify notifies it.
                    if (pausePending) {
                        midlet.options.saveAll();
                        midlet.refreshMenuState();
                        pausePending = false;
                        try {
                            synchronized (this) {
                                wait();
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
                continue;
            }
            // Not running: block until showNotify sets running and notifies; running is checked
            // under the same lock that showNotify notifies with.
            try {
                synchronized (this) {
                    if (!running) {
                        wait();
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Draws the current level and also steps animation frames, resolves collisions, changes health
     * and score, and ends the intro, so game state moves forward both here and on the game thread.
     * The screen is cleared to black first, and any exception abandons the rest of the frame
     * without a report.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        try {
            if (!gameOver && !levelComplete && !gameComplete) {
                // The gameplay track is requested on every paint while play continues;
                // drawEndScreen stops it.
                midlet.playTrack(5);
            }
            if (level == 1) {
                if (background != null) {
                    // Two copies screenHeight apart cover the screen as bgY1 scrolls up.
                    graphics.drawImage(background, 0, bgY1, 0);
                    graphics.drawImage(background, 0, bgY1 + screenHeight, 0);
                }
                if (levelIntro) {
                    // the player drops in from the top before the level starts
                    drawPlayer(graphics);
                    playerY += 2;
                    // From -70 at 2 pixels per paint, a screen 320 pixels high ends the intro
                    // after 68 paints, once y passes 64.
                    if (playerY > screenHeight / 5) {
                        levelIntro = false;
                    }
                } else {
                    graphics.setColor(255, 255, 255);
                    if (sparkle != null) {
                        // Nine sparkles come from three base rows; dividing a base row gives
                        // copies that sit higher and move more slowly.
                        graphics.drawImage(sparkle, 10, sparkleY1, 0);
                        graphics.drawImage(sparkle, 50, sparkleY1 / 2, 0);
                        graphics.drawImage(sparkle, 80, sparkleY1 / 3, 0);
                        graphics.drawImage(sparkle, 240, sparkleY2, 0);
                        graphics.drawImage(sparkle, 200, sparkleY2 / 4, 0);
                        graphics.drawImage(sparkle, 165, sparkleY2 / 3, 0);
                        graphics.drawImage(sparkle, 140, sparkleY3, 0);
                        graphics.drawImage(sparkle, 110, sparkleY3 / 6, 0);
                        graphics.drawImage(sparkle, 205, sparkleY3 / 2, 0);
                    }
                    if (sparkleY1 < 30) {
                        sparkleY1 = 325;
                    }
                    if (sparkleY2 < 30) {
                        sparkleY2 = 300;
                    }
                    if (sparkleY3 < 30) {
                        sparkleY3 = 285;
                    }
                    for (int i = 0; i < smallSatY.length; i++) {
                        if (smallSatellite != null) {
                            graphics.drawImage(smallSatellite, smallSatX[i], smallSatY[i], 0);
                        }
                    }
                    for (int i = 0; i < asteroidY.length; i++) {
                        if (asteroidImage != null) {
                            graphics.drawImage(asteroidImage, asteroidX[i], asteroidY[i], 0);
                        }
                    }
                    if (bigSatellite != null) {
                        graphics.drawImage(bigSatellite, bigSatX, bigSatY, 0);
                    }
                    // Anchor 20 is TOP | LEFT, the same placement as the 0 used elsewhere.
                    graphics.drawImage(starLayer, 0, starY, 20);
                    graphics.drawImage(starLayer, 0, starY + screenHeight, 0);
                    if (meteorImage != null) {
                        // Anchor 36 is BOTTOM | LEFT, so meteorY is the meteor's bottom edge when
                        // drawn; while exploding it is drawn at y -200, off-screen.
                        if (meteorExploding) {
                            graphics.drawImage(meteorImage, meteorX, -200, 36);
                        } else {
                            if (meteorFrame == 0) {
                                graphics.drawImage(meteorImage, meteorX, meteorY, 36);
                            } else if (meteorFrame == 1) {
                                if (meteorImage2 != null) {
                                    graphics.drawImage(meteorImage2, meteorX, meteorY, 36);
                                }
                            } else if (meteorFrame == 2 && meteorImage3 != null) {
                                graphics.drawImage(meteorImage3, meteorX, meteorY, 36);
                            }
                            // Three-frame cycle on every third tick, shared with the upper
                            // asteroid below.
                            if (tick % 3 == 0) {
                                meteorFrame++;
                            }
                            if (meteorFrame > 2) {
                                meteorFrame = 0;
                            }
                        }
                        // Hit box 40 by 30 at the meteor position against one player frame; a hit
                        // costs 2 health once and starts the blink.
                        if (!meteorCollided) {
                            meteorCollided = intersects(meteorX, meteorY, 40, 30, playerX, playerY,
                                    currentPlayer.getWidth() / frameCount, currentPlayer.getHeight());
                            if (meteorCollided) {
                                health -= 2;
                                hitFlash = true;
                            }
                        }
                    }
                    if (upperFrame0 != null && upperFrame1 != null && upperFrame2 != null) {
                        if (upperExploding) {
                            graphics.drawImage(upperFrame0, upperX, -200, 20);
                        } else {
                            if (meteorFrame == 0) {
                                graphics.drawImage(upperFrame0, upperX, upperY, 20);
                            } else if (meteorFrame == 1) {
                                if (upperFrame1 != null) {
                                    graphics.drawImage(upperFrame1, upperX, upperY, 20);
                                }
                            } else if (meteorFrame == 2 && upperFrame2 != null) {
                                graphics.drawImage(upperFrame2, upperX, upperY, 20);
                            }
                            if (tick % 3 == 0) {
                                meteorFrame++;
                            }
                            if (meteorFrame > 2) {
                                meteorFrame = 0;
                            }
                        }
                        if (!upperCollided) {
                            upperCollided = intersects(upperX, upperY, 40, 30, playerX, playerY,
                                    currentPlayer.getWidth() / frameCount, currentPlayer.getHeight());
                            if (upperCollided) {
                                health -= 2;
                                hitFlash = true;
                            }
                        }
                    }
                    if (satellite != null) {
                        if (sateliteExploding) {
                            graphics.drawImage(satellite, sateliteX, -200, 0);
                        } else {
                            graphics.drawImage(satellite, sateliteX, sateliteY, 0);
                        }
                        if (!sateliteCollided) {
                            // The satellite's hit box is inset 10 and 8 pixels into its image and
                            // measures 30 by 20.
                            sateliteCollided = intersects(sateliteX + 10, sateliteY + 8, 30, 20, playerX, playerY,
                                    currentPlayer.getWidth() / frameCount, currentPlayer.getHeight());
                            if (sateliteCollided) {
                                health -= 2;
                                hitFlash = true;
                            }
                        }
                    }
                    if (spaceShip != null) {
                        if (shipExploding) {
                            drawFrame(graphics, spaceShip, spaceShip.getWidth() / 3, spaceShip.getHeight(), shipX, -200,
                                    shipFrame);
                        } else {
                            drawFrame(graphics, spaceShip, spaceShip.getWidth() / 3, spaceShip.getHeight(), shipX, shipY,
                                    shipFrame);
                        }
                        if (!shipCollided) {
                            // The ship box skips 15 pixels at the left and uses the frame width
                            // less 20 and half the height less 8; the player box is shifted 8
                            // pixels down.
                            shipCollided = intersects(shipX + 15, shipY, spaceShip.getWidth() / 3 - 20,
                                    spaceShip.getHeight() / 2 - 8, playerX, playerY + 8,
                                    currentPlayer.getWidth() / frameCount, currentPlayer.getHeight());
                            if (shipCollided) {
                                health -= 2;
                                hitFlash = true;
                            }
                        }
                    }
                    // Rockets exist only while the ship is intact and lies between the top and
                    // bottom edges of the screen.
                    if (rockets != null && !shipExploding && shipY < screenHeight - spaceShip.getHeight() && shipY > 0) {
                        if (rocketACollided) {
                            // A collided rocket is drawn off-screen while its blast plays at its
                            // last position.
                            drawFrame(graphics, rockets, rockets.getWidth() / 3, rockets.getHeight(), bulletAX, -50, 1);
                        } else {
                            drawFrame(graphics, rockets, rockets.getWidth() / 3, rockets.getHeight(), bulletAX, bulletAY,
                                    1);
                        }
                        // A hit only starts the blast. The 2 damage is applied when the
                        // seven-frame blast finishes, after which the rocket is parked at -50 and
                        // reloads from the ship.
                        if (intersects(bulletAX, bulletAY, rockets.getWidth() / 3, rockets.getHeight(), playerX, playerY,
                                currentPlayer.getWidth() / frameCount, currentPlayer.getHeight()) && !rocketACollided) {
                            rocketACollided = true;
                        }
                        if (rocketACollided) {
                            // One blast image per paint for cases 0 to 6; a slot without an image
                            // draws nothing but still advances.
                            switch (rocketFrame) {
                                case 0:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletAX, bulletAY, 0);
                                    }
                                    rocketFrame = 1;
                                    break;
                                case 1:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletAX, bulletAY, 0);
                                    }
                                    rocketFrame = 2;
                                    break;
                                case 2:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletAX, bulletAY, 0);
                                    }
                                    rocketFrame = 3;
                                    break;
                                case 3:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletAX, bulletAY, 0);
                                    }
                                    rocketFrame = 4;
                                    break;
                                case 4:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletAX, bulletAY, 0);
                                    }
                                    rocketFrame = 5;
                                    break;
                                case 5:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletAX, bulletAY, 0);
                                    }
                                    rocketFrame = 6;
                                    break;
                                case 6:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletAX, bulletAY, 0);
                                    }
                                    rocketFrame = 0;
                                    if (rocketACollided) {
                                        rocketACollided = false;
                                        bulletAY = -50;
                                        health -= 2;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Rocket B uses strip frame 2 in flight and frame 1 while hidden, and
                        // shares rocketFrame with rocket A.
                        if (rocketBCollided) {
                            drawFrame(graphics, rockets, rockets.getWidth() / 3, rockets.getHeight(), bulletBX, -50, 1);
                        } else {
                            drawFrame(graphics, rockets, rockets.getWidth() / 3, rockets.getHeight(), bulletBX, bulletBY,
                                    2);
                        }
                        if (intersects(bulletBX, bulletBY, rockets.getWidth() / 3, rockets.getHeight(), playerX, playerY,
                                currentPlayer.getWidth() / frameCount, currentPlayer.getHeight()) && !rocketBCollided) {
                            rocketBCollided = true;
                        }
                        if (rocketBCollided) {
                            switch (rocketFrame) {
                                case 0:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletBX, bulletBY, 0);
                                    }
                                    rocketFrame = 1;
                                    break;
                                case 1:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletBX, bulletBY, 0);
                                    }
                                    rocketFrame = 2;
                                    break;
                                case 2:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletBX, bulletBY, 0);
                                    }
                                    rocketFrame = 3;
                                    break;
                                case 3:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletBX, bulletBY, 0);
                                    }
                                    rocketFrame = 4;
                                    break;
                                case 4:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletBX, bulletBY, 0);
                                    }
                                    rocketFrame = 5;
                                    break;
                                case 5:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletBX, bulletBY, 0);
                                    }
                                    rocketFrame = 6;
                                    break;
                                case 6:
                                    if (blastFrames[rocketFrame] != null) {
                                        graphics.drawImage(blastFrames[rocketFrame], bulletBX, bulletBY, 0);
                                    }
                                    rocketFrame = 0;
                                    if (rocketBCollided) {
                                        rocketBCollided = false;
                                        bulletBY = -50;
                                        health -= 2;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // The player and gada are drawn over the enemies, and the stars over the
                    // player.
                    drawPlayer(graphics);
                    drawGada(graphics);
                    // Both stars always show the same frame.
                    switch (starFrame) {
                        case 0:
                            if (starFrames[0] != null) {
                                graphics.drawImage(starFrames[0], starOneX, starOneY, 0);
                                graphics.drawImage(starFrames[0], starTwoX, starTwoY, 0);
                            }
                            break;
                        case 1:
                            if (starFrames[1] != null) {
                                graphics.drawImage(starFrames[1], starOneX, starOneY, 0);
                                graphics.drawImage(starFrames[1], starTwoX, starTwoY, 0);
                            }
                            break;
                        case 2:
                            if (starFrames[2] != null) {
                                graphics.drawImage(starFrames[2], starOneX, starOneY, 0);
                                graphics.drawImage(starFrames[2], starTwoX, starTwoY, 0);
                            }
                            break;
                        case 3:
                            if (starFrames[3] != null) {
                                graphics.drawImage(starFrames[3], starOneX, starOneY, 0);
                                graphics.drawImage(starFrames[3], starTwoX, starTwoY, 0);
                            }
                            break;
                        default:
                            break;
                    }
                    // The star box is shifted 8 right and the player box 8 left, using the size of
                    // the first star frame; a pick parks the star at -1 so the next tick respawns
                    // it.
                    if (intersects(starOneX + 8, starOneY, starFrames[0].getWidth(), starFrames[0].getHeight(),
                            playerX - 8, playerY, currentPlayer.getWidth() / frameCount, currentPlayer.getHeight() - 5)) {
                        starOneY = -1;
                        pickupCount++;
                    }
                    if (intersects(starTwoX + 8, starTwoY, starFrames[0].getWidth(), starFrames[0].getHeight(),
                            playerX - 8, playerY, currentPlayer.getWidth() / frameCount, currentPlayer.getHeight() - 5)) {
                        starTwoY = -1;
                        pickupCount++;
                    }
                    // HUD, throw, touch buttons and end screen are drawn last so they sit on top.
                    drawHud(graphics);
                    drawThrow(graphics);
                    // Button positions match the touch regions in pointerPressed: power on x 100
                    // to 145, left 2 to 44 and right 195 to 240, all on y 275 to 320, with pause
                    // on x 200 to 240, y 30 to 65.
                    graphics.drawImage(powerButton, 105, 280, 0);
                    graphics.drawImage(leftButton, 2, 280, 0);
                    graphics.drawImage(rightButton, 200, 280, 0);
                    graphics.drawImage(pauseButton, 202, 30, 0);
                    drawEndScreen(graphics);
                }
            } else if (level == 2) {
                // Level 2 adds bgY1 to the y of every enemy and pickup so the scene moves with the
                // vertical camera; the player is not offset.
                if (background != null) {
                    graphics.drawImage(background, 0, 0, 0);
                }
                if (flashOverlay != null) {
                    // lightning flashes twice, then pauses
                    if (flashTimer >= 15 && flashTimer <= 20 || flashTimer >= 25 && flashTimer <= 30) {
                        graphics.drawImage(flashOverlay, 0, 0, 0);
                    }
                    // flashTimer advances on every paint, not every tick, so the flash rate
                    // follows the repaint rate.
                    flashTimer++;
                    if (flashTimer >= 45) {
                        flashStep++;
                        if (flashStep >= 15) {
                            flashTimer = 0;
                            flashStep = 0;
                            flashOn = false;
                        }
                    }
                }
                // Each half is drawn only while it overlaps the screen horizontally.
                if (bgLayer1 != null && bgScrollX1 > -screenWidth && bgScrollX1 < screenWidth) {
                    graphics.drawImage(bgLayer1, bgScrollX1, bgY1, 0);
                }
                if (bgLayer2 != null && bgScrollX2 > -screenWidth && bgScrollX2 < screenWidth) {
                    graphics.drawImage(bgLayer2, bgScrollX2, bgY2, 0);
                }
                switch (flapFrame) {
                    case 0:
                        if (feather != null) {
                            graphics.drawImage(feather, featherX, featherY + bgY1, 0);
                        }
                        if (tick % 10 == 0) {
                            flapFrame = 1;
                        }
                        break;
                    case 1:
                        if (feather2 != null) {
                            graphics.drawImage(feather2, featherX, featherY + bgY1, 0);
                        }
                        if (tick % 10 == 0) {
                            flapFrame = 0;
                        }
                        break;
                    default:
                        break;
                }
                // The pickup box is the feather moved 20 right and 30 down and made 20 taller,
                // against the player moved 20 left and 30 up and made 20 shorter. A pick parks the
                // feather at -200, which run respawns on the next tick.
                if (intersects(featherX + 20, featherY + 30, feather.getWidth(), feather.getHeight() + 20, playerX - 20,
                        playerY - 30, currentPlayer.getWidth() / frameCount, currentPlayer.getHeight() - 20)) {
                    featherX = -200;
                    pickupCount++;
                }
                // The lightning is drawn 67 pixels left of the cloud, and each of its two hit
                // boxes costs 2 health once per blink.
                if (electricActive) {
                    if (electricLight != null) {
                        drawFrame(graphics, electricLight, electricLight.getWidth() / 3, electricLight.getHeight(),
                                cloudX - 67, cloudY + bgY1 + 3, electricFrame);
                    }
                    if (tick % 4 == 0) {
                        electricFrame++;
                    }
                    if (electricFrame > 2) {
                        electricFrame = 0;
                        electricActive = false;
                    }
                    if (intersects(cloudX - 67 + 4, cloudY + bgY1 + 3 + 77, 40, 40, playerX - 4, playerY - 77,
                            currentPlayer.getWidth() / frameCount, currentPlayer.getHeight()) && !electricHitA) {
                        health -= 2;
                        electricHitA = true;
                        hitFlash = true;
                    }
                    if (intersects(cloudX - 67 + 40, cloudY + bgY1 + 3 + 24, 48, 40, playerX - 40, playerY - 24,
                            currentPlayer.getWidth() / frameCount, currentPlayer.getHeight()) && !electricHitB) {
                        health -= 2;
                        electricHitB = true;
                        hitFlash = true;
                    }
                }
                if (cloud != null) {
                    if (!cloudExploding) {
                        drawFrame(graphics, cloud, cloud.getWidth() / 2, cloud.getHeight(), cloudX, cloudY + bgY1,
                                flyFrame);
                    } else {
                        drawFrame(graphics, cloud, cloud.getWidth() / 2, cloud.getHeight(), -200, cloudY + bgY1,
                                flyFrame);
                    }
                }
                if (tick % 4 == 0) {
                    flyFrame = 1;
                } else {
                    flyFrame = 0;
                }
                // A new strike starts every 50 ticks unless the cloud is exploding or a strike is
                // already playing.
                if (tick % 50 == 0 && !cloudExploding && !electricActive) {
                    electricActive = true;
                }
                // On this level the pause button is drawn before the enemies, so they can cover
                // it.
                graphics.drawImage(pauseButton, 202, 30, 0);
                if (cloudShooting != null) {
                    if (shooterExploding) {
                        drawFrame(graphics, cloudShooting, cloudShooting.getWidth() / 3, cloudShooting.getHeight(),
                                shooterX, -200, shootFrame);
                    } else {
                        drawFrame(graphics, cloudShooting, cloudShooting.getWidth() / 3, cloudShooting.getHeight(),
                                shooterX, shooterY + bgY1, shootFrame);
                    }
                    // The shooter animates only until it touches the player; the end of the blink
                    // clears shooterHit and the animation resumes.
                    if (!shooterHit) {
                        shooterHit = intersects(shooterX, shooterY + bgY1, cloudShooting.getWidth() / 3,
                                cloudShooting.getHeight() / 2, playerX, playerY, currentPlayer.getWidth() / frameCount,
                                currentPlayer.getHeight());
                        if (shooterHit) {
                            health -= 2;
                            hitFlash = true;
                        }
                        if (tick % 5 == 0) {
                            shootFrame++;
                        }
                        if (shootFrame > 2) {
                            shootFrame = 0;
                        }
                    }
                }
                if (bombImage != null) {
                    if (bombExploding) {
                        drawFrame(graphics, bombImage, bombImage.getWidth() / 3, bombImage.getHeight(), bombX, -200,
                                bombFrame);
                    } else {
                        drawFrame(graphics, bombImage, bombImage.getWidth() / 3, bombImage.getHeight(), bombX,
                                bombY + bgY1, bombFrame);
                    }
                    if (!bombHit) {
                        // Only the top-left quarter of the player frame counts against the bomb.
                        bombHit = intersects(bombX, bombY + bgY1, bombImage.getWidth() / 3, bombImage.getHeight(),
                                playerX, playerY, currentPlayer.getWidth() / frameCount / 2,
                                currentPlayer.getHeight() / 2);
                        if (bombHit) {
                            health -= 2;
                            hitFlash = true;
                        }
                        if (tick % 5 == 0) {
                            bombFrame++;
                        }
                        if (bombFrame > 2) {
                            bombFrame = 0;
                        }
                    }
                }
                if (powerBottle != null) {
                    drawFrame(graphics, powerBottle, powerBottle.getWidth() / 3, powerBottle.getHeight(), powerX,
                            powerY + bgY1, powerFrame);
                    if (tick % 3 == 0) {
                        powerFrame++;
                    }
                    if (powerFrame > 2) {
                        powerFrame = 0;
                    }
                    // Health rises by 4 only when below 98, so 96 becomes 100 and 97 becomes 101.
                    // The bottle is then parked at -200 and respawns on the next tick, 900 pixels
                    // past the right edge.
                    if (intersects(powerX, powerY + bgY1, powerBottle.getWidth() / 3, powerBottle.getHeight(), playerX,
                            playerY, currentPlayer.getWidth() / frameCount / 2, currentPlayer.getHeight() / 2)) {
                        if (health < 98) {
                            health += 4;
                        }
                        powerX = -200;
                    }
                }
                if (meteorImage != null) {
                    // Hidden while a throw explosion plays or while the player-hit blast plays.
                    if (!meteorExploding && !meteorLocked) {
                        graphics.drawImage(meteorImage, meteorX, meteorY + bgY1, 36);
                    } else {
                        graphics.drawImage(meteorImage, meteorX, -200, 36);
                    }
                    if (!meteorCollided) {
                        meteorCollided = intersects(meteorX + 4, meteorY + 21, 20, 30, playerX - 4, playerY - 21,
                                currentPlayer.getWidth() / frameCount, currentPlayer.getHeight());
                        // A player hit locks the meteor. The drawMeteorBlast call below then plays
                        // a blast near the player at x + 45 and, on its last step, parks the
                        // meteor and unlocks it.
                        if (meteorCollided && !meteorLocked) {
                            health -= 2;
                            hitFlash = true;
                            meteorLocked = true;
                        }
                    }
                    drawMeteorBlast(graphics, playerX, meteorY, meteorImage.getHeight(), meteorLocked, 0);
                }
                // Level-2 player: the two-frame flying strip unless a swing is playing.
                if (!swinging) {
                    if (walkSprite != null) {
                        currentPlayer = walkSprite;
                        frameCount = 2;
                        if (hitFlash) {
                            // Blink: the player is drawn on even blinkCount. Starting from 0 they
                            // show on counts 0, 2 and 4; at 5 the blink ends, blinkCount becomes 1
                            // and the level-2 damage latches clear so the next hit counts.
                            if (blinkCount % 2 == 0) {
                                drawFrame(graphics, walkSprite, walkSprite.getWidth() / 2, walkSprite.getHeight(),
                                        playerX, playerY, walkFrame);
                            }
                            if (blinkCount < 5) {
                                blinkCount++;
                            } else {
                                blinkCount = 1;
                                hitFlash = false;
                                electricHitA = false;
                                electricHitB = false;
                                bombHit = false;
                                shooterHit = false;
                                meteorCollided = false;
                                upperCollided = false;
                            }
                        } else if (!hitFlash) {
                            drawFrame(graphics, walkSprite, walkSprite.getWidth() / 2, walkSprite.getHeight(), playerX,
                                    playerY, walkFrame);
                        }
                        if (tick % 4 == 0) {
                            walkFrame++;
                        }
                        if (walkFrame > 1) {
                            walkFrame = 0;
                        }
                    }
                    // Starting from x 5 this runs on three paints, at 5, 7 and 9, moving the
                    // player to 11 and setting falling.
                    if (playerX > 4 && playerX < 10) {
                        playerX += 2;
                        falling = true;
                    }
                } else if (swinging && swingSprite != null) {
                    // Swing strip of 4 frames stepped on every fourth tick; when the frame reaches
                    // 4 the swing ends, a throw is launched and the idle counter restarts.
                    currentPlayer = swingSprite;
                    frameCount = 4;
                    if (swingSprite != null) {
                        drawFrame(graphics, swingSprite, swingSprite.getWidth() / frameCount, swingSprite.getHeight(),
                                playerX - 10, playerY, swingFrame);
                    }
                    if (swingFrame < frameCount) {
                        if (tick % 4 == 0) {
                            swingFrame++;
                        }
                    } else if (swingFrame >= frameCount) {
                        swingFrame = 0;
                        throwActive = true;
                        swinging = false;
                        idleTicks = 0;
                    }
                }
                drawHud(graphics);
                drawThrow(graphics);
                drawEndScreen(graphics);
            } else if (level == 3) {
                // background and starLayer hold the two level-3 scenery halves that scroll side by
                // side.
                if (background != null && bgScrollX1 > -screenWidth && bgScrollX1 < screenWidth) {
                    graphics.drawImage(background, bgScrollX1, 0, 0);
                }
                if (starLayer != null && bgScrollX2 > -screenWidth && bgScrollX2 < screenWidth) {
                    graphics.drawImage(starLayer, bgScrollX2, 0, 0);
                }
                if (t1Sprite != null) {
                    if (!t1Hit) {
                        // After being touched the obstacle blinks for 14 paints, then is parked at
                        // -200 and re-armed so run respawns it.
                        if (t1Animating) {
                            if (cloudAFrame % 2 == 0) {
                                // The obstacles, seeds and roller are drawn at x + scrollSpeed,
                                // while the hit tests use the plain x.
                                graphics.drawImage(t1Sprite, t1X + scrollSpeed, t1Y, 0);
                            }
                            if (cloudAFrame < 14) {
                                cloudAFrame++;
                            } else {
                                cloudAFrame = 1;
                                t1Y = -200;
                                t1X = -200;
                                t1Animating = false;
                                t1Triggered = false;
                            }
                        } else if (!t1Animating) {
                            graphics.drawImage(t1Sprite, t1X + scrollSpeed, t1Y, 0);
                        }
                    }
                    if (!t2Hit) {
                        if (t2Animating) {
                            if (cloudBFrame % 2 == 0) {
                                graphics.drawImage(t1Sprite, t2X + scrollSpeed, t2Y, 0);
                            }
                            if (cloudBFrame < 14) {
                                cloudBFrame++;
                            } else {
                                cloudBFrame = 1;
                                t2Y = -200;
                                t2X = -200;
                                t2Animating = false;
                                t2Triggered = false;
                            }
                        } else if (!t2Animating) {
                            graphics.drawImage(t1Sprite, t2X + scrollSpeed, t2Y, 0);
                        }
                    }
                }
                if (seeds != null) {
                    graphics.drawImage(seeds, seedX + scrollSpeed, seedY, 0);
                }
                if (gadaImage != null) {
                    graphics.drawImage(gadaImage, gadaX, gadaY, 0);
                }
                if (t1Hit) {
                    drawTreeGrowth(t1X, t1Y, graphics);
                }
                if (t2Hit) {
                    drawTreeGrowth(t2X, t2Y, graphics);
                }
                if (roller != null) {
                    // Hidden while a death animation runs or while a death position is still held.
                    if (!dying && deathX == 0 && deathY == 0) {
                        drawFrame(graphics, roller, roller.getWidth() / 2, roller.getHeight(), rollerX + scrollSpeed,
                                rollerY, rollerFrame);
                    }
                    // Contact hurts unless the player is attacking or the roller is dying;
                    // rollerHit latches until the blink ends.
                    if (intersects(playerX, playerY, 36, 50, rollerX, rollerY, 34, 44) && !rollerHit && !attacking
                            && !dying) {
                        rollerHit = true;
                        hitFlash = true;
                        health -= 2;
                    }
                    if (tick % 2 == 0) {
                        rollerFrame++;
                    }
                    if (rollerFrame > 1) {
                        rollerFrame = 0;
                    }
                }
                // The touch counts only inside a window around the screen. The player box is a
                // 30-by-30 square 30 pixels ahead of the player's x, and each trigger adds 3 to
                // the pollution bar.
                if (t1X > -(screenWidth + 40) && t1X < screenWidth - 40
                        && intersects(t1X + (t1Sprite.getWidth() / 2 - 3), t1Y, t1Sprite.getWidth() / 2 - 3,
                                t1Sprite.getHeight() / 2, playerX + 30, playerY, 30, 30)
                        && !t1Triggered) {
                    t1Triggered = true;
                    t1Animating = true;
                    barLevel += 3;
                }
                if (t2X > -(screenWidth + 40) && t2X < screenWidth - 40
                        && intersects(t2X + (t1Sprite.getWidth() / 2 - 3), t2Y, t1Sprite.getWidth() / 2 - 3,
                                t1Sprite.getHeight() / 2, playerX + 30, playerY, 30, 30)
                        && !t2Triggered) {
                    t2Triggered = true;
                    t2Animating = true;
                    barLevel += 3;
                }
                // Seeds are collected with a 30-by-50 player box and parked at -200, so run
                // respawns them once they pass -200 on a later tick.
                if (seedX > -screenWidth && seedX < screenWidth - 40
                        && intersects(seedX, seedY, seeds.getWidth(), seeds.getHeight(), playerX, playerY, 30, 50)) {
                    pickupCount++;
                    seedY = -200;
                    seedX = -200;
                }
                // The gada pickup starts the sparkle at the gada's old spot and parks the gada at
                // -200.
                if (intersects(gadaX, gadaY, gadaImage.getWidth(), gadaImage.getHeight(), playerX, playerY, 30, 50)) {
                    starEffectX = gadaX;
                    starEffectY = gadaY;
                    gadaX = -200;
                    gadaCount++;
                    starEffectActive = 1;
                }
                if (starEffectActive == 1) {
                    drawPickAnimation(graphics, starEffectX, starEffectY);
                }
                // The roller touching the first obstacle starts its growth and adds 3 to the
                // pollution bar.
                if (t1X > -(screenWidth + 40) && t1X < screenWidth - 60
                        && intersects(t1X, t1Y, t1Sprite.getWidth() / 2 - 3, t1Sprite.getHeight() / 2, rollerX, rollerY,
                                24, 44)
                        && !t1Hit) {
                    t1Hit = true;
                    barLevel += 3;
                }
                if (t2X > -(screenWidth + 40) && t2X < screenWidth - 60
                        && intersects(t2X, t2Y, t1Sprite.getWidth() / 2 - 3, t1Sprite.getHeight() / 2, rollerX, rollerY,
                                34, 44)
                        && !t2Hit) {
                    t2Hit = true;
                }
                // An attack kills the roller only on attack frame 4 while overlapping it; the
                // death position is captured once.
                if (intersects(playerX, playerY, 36, 50, rollerX, rollerY, 34, 44) && !dying && attacking
                        && attackFrame == 4) {
                    dying = true;
                    if (deathX == 0 && deathY == 0 && dying) {
                        deathX = rollerX + scrollSpeed;
                        deathY = rollerY;
                    }
                }
                // A thrown gada kills the roller when the player is not attacking; gadaCaught
                // marks the kill for settlement when the death animation ends.
                if (intersects(throwX, throwY, throwSprite.getWidth() / 2, throwSprite.getHeight(), rollerX, rollerY, 40,
                        44) && !dying && !gadaCaught && !attacking && throwActive) {
                    dying = true;
                    gadaCaught = true;
                    if (deathX == 0 && deathY == 0 && dying) {
                        deathX = rollerX + scrollSpeed;
                        deathY = rollerY;
                    }
                }
                // The first death paint draws one image. Then the body drifts left by 1 +
                // scrollSpeed per paint through frames 0 to 3 on tick gates. Frame 4 waits for the
                // body to leave the screen before clearing the death, so a roller can be drawn
                // again.
                if (dying) {
                    if (deathStage == 0) {
                        if (deathSprite1 != null) {
                            graphics.drawImage(deathSprite1, deathX - scrollSpeed, deathY + 22, 0);
                        }
                        deathStage = 1;
                    } else if (deathStage == 1) {
                        deathX = deathX - 1 - scrollSpeed;
                        if (deathSprite2 != null) {
                            graphics.drawImage(deathSprite2, deathX - scrollSpeed, deathY + 22, 0);
                        }
                        switch (deathFrame) {
                            case 0:
                                if (deathSprites[deathFrame] != null) {
                                    graphics.drawImage(deathSprites[deathFrame], deathX - scrollSpeed, deathY, 0);
                                }
                                if (tick % 8 == 0) {
                                    deathFrame = 1;
                                }
                                break;
                            case 1:
                                if (deathSprites[deathFrame] != null) {
                                    graphics.drawImage(deathSprites[deathFrame], deathX - scrollSpeed, deathY, 0);
                                }
                                if (tick % 10 == 0) {
                                    deathFrame = 2;
                                }
                                break;
                            case 2:
                                if (deathSprites[deathFrame] != null) {
                                    graphics.drawImage(deathSprites[deathFrame], deathX - scrollSpeed, deathY, 0);
                                }
                                if (tick % 10 == 0) {
                                    deathFrame = 3;
                                }
                                break;
                            case 3:
                                if (deathSprites[deathFrame] != null) {
                                    graphics.drawImage(deathSprites[deathFrame], deathX - scrollSpeed, deathY, 0);
                                }
                                if (tick % 10 == 0) {
                                    deathFrame = 4;
                                }
                                break;
                            case 4:
                                if (deathX - scrollSpeed > -screenWidth && deathX - scrollSpeed < screenWidth) {
                                    if (deathSprite2 != null) {
                                        graphics.drawImage(deathSprite2, deathX - scrollSpeed, deathY + 22, 0);
                                    }
                                    break;
                                }
                                if (dying) {
                                    dying = false;
                                    // A throw kill adjusts the gada stock and adds 100; attack
                                    // kills score in the attack branch below instead.
                                    if (gadaUseCount < 3 && gadaCaught) {
                                        gadaCount--;
                                        gadaUseCount = 0;
                                        gadaCaught = false;
                                        score += 100;
                                    }
                                    deathX = 0;
                                    deathY = 0;
                                    deathStage = 0;
                                    deathFrame = 0;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                drawGada(graphics);
                // Exactly one player pose is drawn: the running strip with 6 frames, the jump
                // strip with 5, or the attack strip with 5, which also plays level-3 swings.
                if (!jumping && !attacking && !swinging) {
                    frameCount = 6;
                    // Same blink as level 2, but its end clears only rollerHit.
                    if (hitFlash) {
                        if (blinkCount % 2 == 0 && walkSprite != null) {
                            drawFrame(graphics, walkSprite, walkSprite.getWidth() / frameCount, walkSprite.getHeight(),
                                    playerX, playerY, runFrame);
                        }
                        if (blinkCount < 5) {
                            blinkCount++;
                        } else {
                            blinkCount = 1;
                            hitFlash = false;
                            rollerHit = false;
                        }
                    } else if (!hitFlash && walkSprite != null) {
                        drawFrame(graphics, walkSprite, walkSprite.getWidth() / frameCount, walkSprite.getHeight(),
                                playerX, playerY, runFrame);
                    }
                    // The run frame steps every fifth tick through 0 to 5.
                    if (tick % 5 == 0) {
                        runFrame++;
                    }
                    if (runFrame > frameCount - 1) {
                        runFrame = 0;
                    }
                } else if (!attacking && !swinging) {
                    if (jumping && !attacking && !swinging) {
                        frameCount = 5;
                        if (jumpSprite != null) {
                            drawFrame(graphics, jumpSprite, jumpSprite.getWidth() / frameCount, jumpSprite.getHeight(),
                                    playerX, playerY, jumpFrame);
                        }
                        // Holds the rising pose on frame 2; during the fall, run lets the frame
                        // advance toward the last one.
                        if (jumpFrame > 2 && jumpTimer <= 6) {
                            jumpFrame = 2;
                        }
                    }
                } else {
                    frameCount = 5;
                    if (attackSprite != null) {
                        drawFrame(graphics, attackSprite, attackSprite.getWidth() / frameCount, attackSprite.getHeight(),
                                playerX, playerY, attackFrame);
                    }
                    // The attack frame steps every seventh tick. A swing launches its throw at
                    // frame 3, and an attack ends after frame 4 and scores 100 if the roller is
                    // dying.
                    if (tick % 7 == 0) {
                        attackFrame++;
                    }
                    if (swinging && !attacking && attackFrame == 3) {
                        throwActive = true;
                        attackFrame = 0;
                        swinging = false;
                    }
                    if (attackFrame > frameCount - 1) {
                        attackFrame = 0;
                        attacking = false;
                        if (dying) {
                            score += 100;
                        }
                    }
                }
                drawHud(graphics);
                drawThrow(graphics);
                // Pollution meter at the bottom left. The green bar rises from energyBaseY by
                // barLevel pixels and is not drawn once barLevel exceeds 162.
                if (pollutionMeter != null) {
                    graphics.drawImage(pollutionMeter, -4, screenHeight - pollutionMeter.getHeight() + 5, 0);
                }
                graphics.setColor(54, 255, 0);
                if (barLevel <= 162) {
                    for (int i = 0; i <= barLevel - 2; i++) {
                        graphics.fillRect(energyBarX, energyBaseY - barLevel, energyBarWidth, barLevel);
                    }
                }
                // Touch regions in pointerPressed match these buttons: x 10 to 55 for power and
                // 200 to 240 for action, both on y 275 to 320.
                graphics.drawImage(powerButton, 10, 280, 0);
                graphics.drawImage(actionButton, 200, 280, 0);
                graphics.drawImage(pauseButton, 202, 30, 0);
                drawEndScreen(graphics);
            }
            // The font is set only after all drawing for the frame is done.
            graphics.setFont(scoreFont);
        } catch (Exception e) {
        }
    }

    /**
     * Plays a four-step blast at (x + 45, y + height / 2) while active, using the shared
     * blastFrame. Steps 0 and 1 advance on even ticks, step 2 on the next call, and step 3 redraws
     * the third image and ends the blast. Mode 0 ends a player-hit blast by parking the meteor at
     * -200 and unlocking it. Any other mode ends a throw blast by also clearing meteorExploding
     * and meteorCollided and adding 100.
     */
    private void drawMeteorBlast(Graphics graphics, int x, int y, int height, boolean active, int mode) {
        if (active) {
            switch (blastFrame) {
                case 0:
                    if (blastFrames[blastFrame] != null) {
                        graphics.drawImage(blastFrames[blastFrame], x + 45, y + height / 2, 0);
                    }
                    if (tick % 2 == 0) {
                        blastFrame = 1;
                        return;
                    }
                    break;
                case 1:
                    if (blastFrames[blastFrame] != null) {
                        graphics.drawImage(blastFrames[blastFrame], x + 45, y + height / 2, 0);
                    }
                    if (tick % 2 == 0) {
                        blastFrame = 2;
                        return;
                    }
                    break;
                case 2:
                    if (blastFrames[blastFrame] != null) {
                        graphics.drawImage(blastFrames[blastFrame], x + 45, y + height / 2, 0);
                    }
                    blastFrame = 3;
                    return;
                case 3:
                    if (blastFrames[blastFrame - 1] != null) {
                        graphics.drawImage(blastFrames[blastFrame - 1], x + 45, y + height / 2, 0);
                    }
                    blastFrame = 0;
                    if (mode == 0) {
                        meteorY = -200;
                        meteorLocked = false;
                        return;
                    }
                    meteorExploding = false;
                    meteorCollided = false;
                    meteorY = -200;
                    score += 100;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws growth stage tFrame at (x, y), with stage 5 and the held final stage offset by (-35,
     * +14). At stage 6 the last image stays until x leaves the range from -2 * screenWidth to
     * screenWidth. Then both t1Hit and t2Hit are cleared, whichever obstacle was being drawn. A
     * stage whose image did not load draws nothing.
     */
    private void drawTreeGrowth(int x, int y, Graphics graphics) {
        switch (tFrame) {
            case 0:
                if (tSprites[tFrame] != null) {
                    graphics.drawImage(tSprites[tFrame], x, y, 0);
                    return;
                }
                break;
            case 1:
                if (tSprites[tFrame] != null) {
                    graphics.drawImage(tSprites[tFrame], x, y, 0);
                    return;
                }
                break;
            case 2:
                if (tSprites[tFrame] != null) {
                    graphics.drawImage(tSprites[tFrame], x, y, 0);
                    return;
                }
                break;
            case 3:
                if (tSprites[tFrame] != null) {
                    graphics.drawImage(tSprites[tFrame], x, y, 0);
                    return;
                }
                break;
            case 4:
                if (tSprites[tFrame] != null) {
                    graphics.drawImage(tSprites[tFrame], x, y, 0);
                    return;
                }
                break;
            case 5:
                if (tSprites[tFrame] != null) {
                    graphics.drawImage(tSprites[tFrame], x - 35, y + 14, 0);
                    return;
                }
                break;
            case 6:
                // Unary minus binds before the shift, so the lower bound is -2 * screenWidth,
                // which is -480 for a 240-wide screen.
                if (x > -screenWidth << 1 && x < screenWidth) {
                    if (tSprites[tFrame - 1] != null) {
                        graphics.drawImage(tSprites[tFrame - 1], x - 35, y + 14, 0);
                        return;
                    }
                    break;
                }
                if (t1Hit) {
                    t1Hit = false;
                }
                if (t2Hit) {
                    t2Hit = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns at once during play. Otherwise it stops the gameplay track and loads the menu
     * backdrop, the bottom bar and the image for the first flag set, in the order game over, level
     * complete, game complete. It draws them centred with anchor 3 over the level and requests
     * that screen's track. Every exception, image loading included, is swallowed.
     */
    private void drawEndScreen(Graphics graphics) {
        try {
            if (!gameOver && !levelComplete && !gameComplete) {
                return;
            }
            midlet.stopTrack(5);
            if (menuImage == null) {
                menuImage = Image.createImage("/menu.jpg");
            }
            if (bottomBar == null) {
                bottomBar = Image.createImage("/botumBar.png");
            }
            if (gameOver) {
                if (gameOverImage == null) {
                    gameOverImage = Image.createImage("/gameover.jpg");
                }
            } else if (levelComplete) {
                if (levelCompleteImage == null) {
                    levelCompleteImage = Image.createImage("/levelcomp.jpg");
                }
            } else if (gameComplete) {
                if (congratsImage == null) {
                    congratsImage = Image.createImage("/congrats.jpg");
                }
                iconImage = Image.createImage("/icon.png");
            }
            if (menuImage != null) {
                graphics.drawImage(menuImage, 0, 0, 0);
            }
            if (bottomBar != null) {
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBar.getHeight(), 0);
            }
            if (gameOver) {
                midlet.playTrack(3);
                if (gameOverImage != null) {
                    graphics.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, 3);
                }
                BitmapFont.drawText(graphics, "", screenWidth - BitmapFont.stringWidth(""),
                        midlet.menuScreen.softKeyY, 33);
            } else {
                if (!levelComplete) {
                    if (gameComplete) {
                        midlet.playTrack(4);
                        if (congratsImage != null) {
                            graphics.drawImage(congratsImage, screenWidth / 2, screenHeight / 2 + 20, 3);
                        }
                        graphics.drawImage(iconImage, screenWidth / 2, screenHeight / 2 - 40, 3);
                        BitmapFont.drawText(graphics, "", screenWidth - BitmapFont.stringWidth(""),
                                midlet.menuScreen.softKeyY, 33);
                    }
                    return;
                }
                midlet.playTrack(2);
                if (levelCompleteImage != null) {
                    graphics.drawImage(levelCompleteImage, screenWidth / 2, screenHeight / 2, 3);
                }
                BitmapFont.drawText(graphics, "", screenWidth - BitmapFont.stringWidth(""),
                        midlet.menuScreen.softKeyY, 33);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the HUD frame, the blue progress bar, the red health bar, the level number and the
     * face. The face frame follows health: 60 or more shows frame 0, 21 to 59 frame 1, and 20 or
     * less frame 2, so health 40 shows frame 1.
     */
    private void drawHud(Graphics graphics) {
        if (lifeBar != null) {
            graphics.drawImage(lifeBar, 0, 0, 0);
        }
        graphics.setColor(0, 0, 255);
        for (int i = 0; i <= progressLength - 2; i++) {
            graphics.fillRect(progressBarX + i, progressBarY, progressBarWidth, progressBarHeight);
        }
        graphics.setColor(255, 0, 0);
        // The width equals health, so the bar shrinks 2 pixels per hit.
        graphics.fillRect(healthBarX, healthBarY, health, healthBarHeight);
        BitmapFont.drawText(graphics, "" + level, levelLabelX, levelLabelY, 0);
        if (faceImage != null) {
            if (health >= 60) {
                drawFrame(graphics, faceImage, faceImage.getWidth() / 3, faceImage.getHeight(), 5, 20, 0);
                return;
            }
            if (health > 20 && health < 60) {
                drawFrame(graphics, faceImage, faceImage.getWidth() / 3, faceImage.getHeight(), 5, 20, 1);
                return;
            }
            if (health <= 20) {
                drawFrame(graphics, faceImage, faceImage.getWidth() / 3, faceImage.getHeight(), 5, 20, 2);
            }
        }
    }

    /**
     * Moves the thrown gada and resolves its hits against the level's enemies.
     */
    private void drawThrow(Graphics graphics) {
        // Only while a throw is active. Levels 1 and 2 place it at playerX + 70 + 15 * step,
        // playerY + 5 * step; level 3 uses playerY + 7 + 7 * step. At step 2 on level 1 that is
        // 100 right of and 10 below the player.
        if (throwActive) {
            if (level != 2 && level != 1) {
                if (level == 3) {
                    throwX = playerX + 70 + 15 * throwStep;
                    throwY = playerY + 7 + 7 * throwStep;
                }
            } else {
                throwX = playerX + 70 + 15 * throwStep;
                throwY = playerY + 5 * throwStep;
            }
            // Steps 0 to 2 fly and test hits, and step 3 draws once more and ends the throw.
            // Explosions started here advance only in calls made while a throw is still in flight.
            if (throwStep < 3) {
                if (level == 1 || level == 2 || level == 3) {
                    drawFrame(graphics, throwSprite, throwSprite.getWidth() / 2, throwSprite.getHeight(), throwX, throwY,
                            1);
                    if (level == 1) {
                        // Each level-1 target follows the same pattern: a hit starts its explosion
                        // once, five frames play on even ticks, then the target is parked at -200,
                        // its damage latch cleared and 100 added. All four share explosionFrame.
                        if (intersects(shipX + 8, shipY + 13, 35, 38, throwX - 8, throwY - 13, 30, 30) && !shipExploding) {
                            shipExploding = true;
                        }
                        if (shipExploding) {
                            if (explosion != null) {
                                drawFrame(graphics, explosion, explosion.getWidth() / 5, explosion.getHeight(), shipX,
                                        shipY, explosionFrame);
                            }
                            if (tick % 2 == 0) {
                                explosionFrame++;
                            }
                            if (explosionFrame > 4) {
                                explosionFrame = 0;
                                shipExploding = false;
                                shipCollided = false;
                                // -200 is above the ship's -90 respawn line, so run respawns it on
                                // the next tick.
                                shipY = -200;
                                score += 100;
                            }
                        }
                        if (intersects(sateliteX + 10, sateliteY + 8, 30, 20, throwX - 10, throwY - 8, 30, 30)
                                && !sateliteExploding) {
                            sateliteExploding = true;
                        }
                        if (sateliteExploding) {
                            if (explosion != null) {
                                drawFrame(graphics, explosion, explosion.getWidth() / 5, explosion.getHeight(), sateliteX,
                                        sateliteY, explosionFrame);
                            }
                            if (tick % 2 == 0) {
                                explosionFrame++;
                            }
                            if (explosionFrame > 4) {
                                explosionFrame = 0;
                                sateliteExploding = false;
                                sateliteCollided = false;
                                sateliteY = -200;
                                score += 100;
                            }
                        }
                        // The meteor box starts 30 above meteorY, since the meteor is drawn up
                        // from its bottom-left point.
                        if (intersects(meteorX, meteorY - 30, 40, 30, throwX, throwY, 30, 30) && !meteorExploding) {
                            meteorExploding = true;
                        }
                        if (meteorExploding) {
                            if (explosion != null) {
                                drawFrame(graphics, explosion, explosion.getWidth() / 5, explosion.getHeight(), meteorX,
                                        meteorY, explosionFrame);
                            }
                            if (tick % 2 == 0) {
                                explosionFrame++;
                            }
                            if (explosionFrame > 4) {
                                explosionFrame = 0;
                                meteorExploding = false;
                                meteorCollided = false;
                                meteorY = -200;
                                score += 100;
                            }
                        }
                        if (intersects(upperX, upperY, 40, 30, throwX, throwY, 30, 30) && !upperExploding) {
                            upperExploding = true;
                        }
                        if (upperExploding) {
                            if (explosion != null) {
                                drawFrame(graphics, explosion, explosion.getWidth() / 5, explosion.getHeight(), upperX,
                                        upperY, explosionFrame);
                            }
                            if (tick % 2 == 0) {
                                explosionFrame++;
                            }
                            if (explosionFrame > 4) {
                                explosionFrame = 0;
                                upperExploding = false;
                                upperCollided = false;
                                upperY = -200;
                                score += 100;
                            }
                        }
                    } else if (level == 2) {
                        // A cloud hit also stops any lightning. The six-frame death plays on even
                        // ticks, then the cloud is parked at -200, which run respawns on the next
                        // tick.
                        if (intersects(cloudX + 10, cloudY + bgY1, 40, cloud.getHeight(), throwX - 10, throwY, 30, 30)
                                && !cloudExploding) {
                            cloudExploding = true;
                            electricActive = false;
                        }
                        if (cloudExploding) {
                            if (cloudDie != null) {
                                drawFrame(graphics, cloudDie, cloudDie.getWidth() / 6, cloudDie.getHeight(), cloudX,
                                        cloudY + bgY1, cloudDieFrame);
                            }
                            if (tick % 2 == 0) {
                                cloudDieFrame++;
                            }
                            if (cloudDieFrame > 5) {
                                cloudDieFrame = 0;
                                cloudExploding = false;
                                cloudX = -200;
                                score += 100;
                            }
                        }
                        // The bomb and shooter blasts step blastFrame on every call, not on tick
                        // gates, through five bombPower frames; they and the meteor blast share
                        // that counter.
                        if (intersects(bombX, bombY + bgY1, bombImage.getWidth() / 3, bombImage.getHeight() / 2, throwX,
                                throwY, throwSprite.getWidth() / 2, throwSprite.getHeight()) && !bombExploding) {
                            bombExploding = true;
                        }
                        if (bombExploding) {
                            if (bombPower != null) {
                                drawFrame(graphics, bombPower, bombPower.getWidth() / 5, bombPower.getHeight(), bombX,
                                        bombY + bgY1, blastFrame);
                            }
                            blastFrame++;
                            if (blastFrame > 4) {
                                blastFrame = 0;
                                bombExploding = false;
                                bombHit = false;
                                score += 100;
                                // -100 is already below -90, so run respawns the bomb on its next
                                // tick.
                                bombX = -100;
                            }
                        }
                        if (!shooterExploding && intersects(shooterX + 20, shooterY + bgY1 + 12,
                                cloudShooting.getWidth() / 3, cloudShooting.getHeight() / 2, throwX - 20, throwY - 12,
                                throwSprite.getWidth() / 2, throwSprite.getHeight())) {
                            shooterExploding = true;
                        }
                        if (shooterExploding) {
                            if (bombPower != null) {
                                drawFrame(graphics, bombPower, bombPower.getWidth() / 5, bombPower.getHeight(), shooterX,
                                        shooterY + bgY1, blastFrame);
                            }
                            blastFrame++;
                            if (blastFrame > 4) {
                                blastFrame = 0;
                                shooterExploding = false;
                                shooterHit = false;
                                score += 100;
                                shooterX = -200;
                            }
                        }
                        if (intersects(meteorX + 4, meteorY + 21, 20, 30, throwX - 4, throwY - 21, 30, 30)
                                && !meteorExploding) {
                            meteorExploding = true;
                        }
                        if (meteorExploding) {
                            drawMeteorBlast(graphics, meteorX, meteorY, meteorImage.getHeight(), meteorExploding, 1);
                        }
                    }
                }
                // With a step every fourth tick, a throw flies for about 12 ticks before the final
                // draw.
                if (tick % 4 == 0) {
                    throwStep++;
                }
            } else {
                // Final step: draw at the last computed spot and reset for the next swing.
                drawFrame(graphics, throwSprite, throwSprite.getWidth() / 2, throwSprite.getHeight(), throwX, throwY, 1);
                throwStep = 0;
                throwActive = false;
            }
        }
    }

    /**
     * Level-1 gada: a three-frame strip collected with a trimmed box (frame width less 20, height
     * less 5) against the player shifted 10 left. Collection parks it at y -1, which run respawns
     * at 400 on the next tick, and starts the pick-up sparkle. On other levels this draws nothing.
     */
    private void drawGada(Graphics graphics) {
        if (level == 1) {
            if (gadaImage != null) {
                drawFrame(graphics, gadaImage, gadaImage.getWidth() / 3, gadaImage.getHeight(), gadaX, gadaY, gadaFrame);
            }
            if (intersects(gadaX, gadaY, gadaImage.getWidth() / 3 - 20, gadaImage.getHeight() - 5, playerX - 10, playerY,
                    currentPlayer.getWidth() / frameCount, currentPlayer.getHeight())) {
                starEffectX = gadaX;
                starEffectY = gadaY;
                gadaY = -1;
                gadaCount++;
                starEffectActive = 1;
            }
            if (starEffectActive == 1) {
                drawPickAnimation(graphics, starEffectX, starEffectY);
            }
        }
    }

    /**
     * Five-frame sparkle at (x, y), stepped on even ticks; after the last frame it clears
     * starEffectActive, so the callers stop drawing it.
     */
    private void drawPickAnimation(Graphics graphics, int x, int y) {
        if (pickAnimation != null) {
            drawFrame(graphics, pickAnimation, pickAnimation.getWidth() / 5, pickAnimation.getHeight(), x, y, pickFrame);
        }
        if (tick % 2 == 0) {
            pickFrame++;
        }
        if (pickFrame > 4) {
            pickFrame = 0;
            starEffectActive = 0;
        }
    }

    /**
     * Level-1 player, drawn during the intro too. Walking shows two images alternated by
     * stepToggle, each a two-frame strip stepped every eighth tick. Swinging shows a five-frame
     * strip stepped every third tick, whose end launches a throw. The blink here clears every
     * level-1 damage latch when it ends.
     */
    private void drawPlayer(Graphics graphics) {
        if (!swinging) {
            if (stepToggle) {
                currentPlayer = playerDown1;
            } else if (!stepToggle) {
                currentPlayer = playerDown2;
            }
            frameCount = 2;
            if (currentPlayer != null && hitFlash) {
                if (blinkCount % 2 == 0) {
                    drawFrame(graphics, currentPlayer, currentPlayer.getWidth() / frameCount, currentPlayer.getHeight(),
                            playerX, playerY, runFrame);
                }
                if (blinkCount < 5) {
                    blinkCount++;
                } else {
                    blinkCount = 1;
                    hitFlash = false;
                    meteorCollided = false;
                    upperCollided = false;
                    sateliteCollided = false;
                    shipCollided = false;
                }
            } else if (currentPlayer != null && !hitFlash) {
                drawFrame(graphics, currentPlayer, currentPlayer.getWidth() / frameCount, currentPlayer.getHeight(),
                        playerX, playerY, runFrame);
            }
            if (tick % 8 == 0) {
                runFrame++;
            }
            // Each strip wrap counts walkTimer from 0 to 30. playerDown2 is chosen when walkTimer
            // is a multiple of 8 and playerDown1 again on the next even value, so the image
            // switches at 8 and switches back at 10.
            if (runFrame > frameCount - 1) {
                runFrame = 0;
                walkTimer++;
                if (walkTimer > 30) {
                    walkTimer = 0;
                }
                if (stepToggle && runFrame == 0) {
                    if (walkTimer % 8 == 0) {
                        stepToggle = false;
                    }
                } else if (!stepToggle && runFrame == 0 && walkTimer % 2 == 0) {
                    stepToggle = true;
                }
            }
        } else if (swinging) {
            currentPlayer = swingSprite;
            frameCount = 5;
            if (swingSprite != null) {
                drawFrame(graphics, swingSprite, swingSprite.getWidth() / frameCount, swingSprite.getHeight(),
                        playerX - 10, playerY, swingFrame);
            }
            if (swingFrame < frameCount) {
                if (tick % 3 == 0) {
                    swingFrame++;
                }
            } else if (swingFrame >= frameCount) {
                swingFrame = 0;
                throwActive = true;
                swinging = false;
            }
        }
    }

    /**
     * Checks whether two rectangles overlap (first x, y, width, height, then second).
     */
    private static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Overlap needs a left or right edge of the first box inside the second box's horizontal
        // span, inclusive, and a top or bottom edge strictly inside its vertical span. Only the
        // first box's edges are tested, so argument order matters: (0,0,10,10) against (5,5,10,10)
        // is true, but (0,0,100,100) around (10,10,5,5) is false.
        if ((x1 >= x2 && x1 <= x2 + w2 || x1 + w1 >= x2 && x1 + w1 <= x2 + w2)
                && (y1 > y2 && y1 < y2 + h2 || y1 + h1 > y2 && y1 + h1 < y2 + h2)) {
            return true;
        }
        return false;
    }

    /**
     * Any key release clears both horizontal holds, and on level 1 the up and down holds as well.
     */
    public final void keyReleased(int keyCode) {
        leftHeld = false;
        rightHeld = false;
        if (level == 1) {
            movingUp = false;
            movingDown = false;
        }
        // Releasing down on level 1 gives the final boost push.
        if ((keyCode == Canvas.KEY_NUM2 || keyCode == 121 || getGameAction(keyCode) == Canvas.DOWN) && level == 1) {
            boostPulse = true;
        }
        // Releasing right on level 2 gives a final push and starts the fall and the camera return.
        if ((keyCode == Canvas.KEY_NUM6 || keyCode == 116 || getGameAction(keyCode) == Canvas.RIGHT) && level == 2) {
            boostPulse = true;
            falling = true;
            bgReturning = true;
        }
        // Releasing left starts the fall and camera return on any level; only the level-2 update
        // acts on those flags.
        if (keyCode == Canvas.KEY_NUM4 || keyCode == 114 || getGameAction(keyCode) == Canvas.LEFT) {
            falling = true;
            bgReturning = true;
        }
        // Releasing up on level 2 stops the climb and starts the fall.
        if ((keyCode == Canvas.KEY_NUM8 || getGameAction(keyCode) == Canvas.UP) && level == 2) {
            rising = false;
            falling = true;
            bgReturning = true;
        }
    }

    /**
     * Mirrors pointerPressed with the same regions, so each touch press and release reach matching
     * key handlers. The regions are fixed coordinates for a 240-wide layout. On an end screen, a
     * tap in the top 290 rows forwards the midlet's right soft key.
     */
    protected final void pointerReleased(int x, int y) {
        if (levelComplete && x >= 0 && x <= 240 && y >= 0 && y <= 290) {
            keyReleased(midlet.rightSoftKey);
        }
        if (gameComplete && x >= 0 && x <= 240 && y >= 0 && y <= 290) {
            keyReleased(midlet.rightSoftKey);
        }
        if (gameOver && x >= 0 && x <= 240 && y >= 0 && y <= 290) {
            keyReleased(midlet.rightSoftKey);
        }
        // Level 1 checks the left and right buttons first, then the top area (y under 140) and the
        // middle band (140 to 275), forwarded as codes -3, -4, -1 and -2.
        if (level == 1) {
            if (x > 2 && x < 44 && y > 275 && y < 320) {
                System.out.println("inside left");
                keyReleased(-3);
            } else if (x > 195 && x < 240 && y > 275 && y < 320) {
                keyReleased(-4);
                System.out.println("inside right");
            } else if (x > 0 && x < 240 && y > 0 && y < 140) {
                keyReleased(-1);
            } else if (x > 0 && x < 240 && y > 140 && y < 275) {
                keyReleased(-2);
            }
        }
        // Level 2: a box right of centre gives -4, and the top band gives -1.
        if (level == 2) {
            if (x > 140 && x < 200 && y > 50 && y < 200) {
                keyReleased(-4);
                System.out.println("inside right");
            } else if (x > 0 && x < 200 && y > 0 && y < 110) {
                keyReleased(-1);
                System.out.println("inside up");
            }
        }
        // Power button region, forwarded as -5.
        if (level == 1 && x > 100 && x < 145 && y > 275 && y < 320) {
            keyReleased(-5);
        }
        if (level == 3) {
            if (x > 10 && x < 55 && y > 275 && y < 320) {
                keyReleased(-5);
            }
            if (x > 200 && x < 240 && y > 275 && y < 320) {
                keyReleased(-1);
                System.out.println("inside up");
            }
        }
        // Pause button region on every level, forwarded as the right soft key.
        if ((level == 1 || level == 2 || level == 3) && x > 200 && x < 240 && y > 30 && y < 65) {
            keyReleased(midlet.rightSoftKey);
        }
    }

    /**
     * Turns touches into key presses: fixed regions map to codes -1 to -5 or to the midlet's right
     * soft key, and keyPressed then interprets each code through its own key checks and
     * getGameAction.
     */
    protected final void pointerPressed(int x, int y) {
        if (levelComplete && x >= 0 && x <= 240 && y >= 0 && y <= 290) {
            keyPressed(midlet.rightSoftKey);
        }
        if (gameComplete && x >= 0 && x <= 240 && y >= 0 && y <= 290) {
            keyPressed(midlet.rightSoftKey);
        }
        if (gameOver && x >= 0 && x <= 240 && y >= 0 && y <= 290) {
            keyPressed(midlet.rightSoftKey);
        }
        if (level == 1) {
            if (x > 2 && x < 44 && y > 275 && y < 320) {
                System.out.println("inside left");
                keyPressed(-3);
            } else if (x > 195 && x < 240 && y > 275 && y < 320) {
                keyPressed(-4);
                System.out.println("inside right");
            } else if (x > 0 && x < 240 && y > 0 && y < 140) {
                keyPressed(-1);
                System.out.println("inside up");
            } else if (x > 0 && x < 240 && y > 140 && y < 275) {
                keyPressed(-2);
                System.out.println("inside down");
            }
        }
        if (level == 2) {
            if (x > 140 && x < 200 && y > 50 && y < 200) {
                keyPressed(-4);
                System.out.println("inside right");
            } else if (x > 0 && x < 200 && y > 0 && y < 110) {
                keyPressed(-1);
                System.out.println("inside up");
            }
        }
        if (level == 1 && x > 100 && x < 145 && y > 275 && y < 320) {
            keyPressed(-5);
        }
        if (level == 3) {
            if (x > 10 && x < 55 && y > 275 && y < 320) {
                keyPressed(-5);
            }
            if (x > 200 && x < 240 && y > 275 && y < 320) {
                keyPressed(-1);
                System.out.println("inside up");
            }
        }
        if ((level == 1 || level == 2 || level == 3) && x > 200 && x < 240 && y > 30 && y < 65) {
            keyPressed(midlet.rightSoftKey);
        }
    }

    /**
     * The nested tests form a priority chain on the key: left, right, down, up, fire, then number
     * 1, and the first match decides. Left sets leftHeld on every level, and the rest depend on
     * the level. The right soft key and number 0 are handled afterwards on their own, so one key
     * can trigger both parts.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode != Canvas.KEY_NUM4 && keyCode != 114 && getGameAction(keyCode) != Canvas.LEFT) {
            if (keyCode != Canvas.KEY_NUM6 && keyCode != 116 && getGameAction(keyCode) != Canvas.RIGHT) {
                if (keyCode != Canvas.KEY_NUM8 && keyCode != 121 && getGameAction(keyCode) != Canvas.DOWN) {
                    if (keyCode != Canvas.KEY_NUM2 && getGameAction(keyCode) != Canvas.UP) {
                        // Fire swings on level 1 when a gada is in stock and attacks on level 3;
                        // number 1 swings on level 3. Every third swing uses up one gada: with
                        // gadaCount 1, the third swing takes it to 0.
                        if (keyCode != Canvas.KEY_NUM5 && keyCode != midlet.fireKey && getGameAction(keyCode) != Canvas.FIRE) {
                            if (keyCode == Canvas.KEY_NUM1 && level == 3 && gadaCount > 0) {
                                swinging = true;
                                gadaUseCount++;
                                if (gadaUseCount == 3) {
                                    gadaCount--;
                                    gadaUseCount = 0;
                                }
                            }
                        } else if (level == 1) {
                            if (gadaCount > 0) {
                                swinging = true;
                                gadaUseCount++;
                                if (gadaUseCount == 3) {
                                    gadaCount--;
                                    gadaUseCount = 0;
                                }
                            }
                        } else if (level == 3) {
                            attacking = true;
                        }
                    } else if (level == 1) {
                        movingUp = true;
                    } else if (level == 2) {
                        rising = true;
                        falling = false;
                        leftHeld = false;
                        rightHeld = false;
                        bgReturning = false;
                    } else if (level == 3 && !jumping) {
                        jumping = true;
                        jumpTimer = 0;
                        scrollSpeed = 1;
                    }
                } else if (level == 1) {
                    // Down on level 1 both moves the player and starts the boost.
                    movingDown = true;
                    boosting = true;
                } else if (level == 2) {
                    rising = false;
                    falling = true;
                    leftHeld = false;
                    rightHeld = false;
                }
            } else if (level == 1) {
                rightHeld = true;
            } else if (level == 2) {
                boosting = true;
                rightHeld = true;
                leftHeld = false;
                rising = false;
                falling = false;
                bgReturning = false;
            }
        } else {
            leftHeld = true;
        }
        // Right soft key. During play it pauses. On game over it marks the game not resumable when
        // not already paused, sets pausePending so the game thread saves and blocks, and drops the
        // end images. On level or game completion it adds up the bonus and shows the score screen.
        if (keyCode == midlet.rightSoftKey) {
            if (!gameOver && !levelComplete && !gameComplete) {
                requestPause();
            } else if (gameOver) {
                if (!midlet.options.paused) {
                    midlet.options.canResume = false;
                }
                pausePending = true;
                gameOver = false;
                menuImage = null;
                bottomBar = null;
                gameOverImage = null;
                System.gc();
            } else if (levelComplete || gameComplete) {
                levelComplete = false;
                gameComplete = false;
                menuImage = null;
                bottomBar = null;
                levelCompleteImage = null;
                congratsImage = null;
                System.gc();
                scoreRecorded = true;
                // Example: 5 pickups, 80 health and a score of 300 give 1000 + 4000 + 1000 + 300 =
                // 6300, which is added to totalScore.
                pickupBonus = pickupCount * 200;
                healthBonus = health * 50;
                timeBonus = 1000;
                totalBonus = pickupBonus + healthBonus + timeBonus + score;
                totalScore += totalBonus;
                midlet.stopTrack(2);
                midlet.stopTrack(4);
                midlet.textScreen.message = "Score";
                midlet.display.setCurrent(midlet.textScreen);
            }
        }
        // Number 0 ends the current stage at once: levels 1 and 2 are completed and level 3
        // completes the game.
        if (keyCode == Canvas.KEY_NUM0) {
            if (level <= 2) {
                levelComplete = true;
                return;
            }
            if (level == 3) {
                gameComplete = true;
            }
        }
    }

    /**
     * Order matters. The level number changes first so loadImages picks the new level's files. The
     * old images are released so the fields they clear are reloaded with the new paths.
     * resetLevelState then reads the level-2 layers. The level-2 player sprite is chosen here;
     * other levels choose theirs in showNotify or paint.
     */
    public final void nextLevel() {
        level++;
        releaseImages();
        releaseLevelTwoImages();
        loadImages();
        resetLevelState();
        placeObjects();
        if (!swinging && level == 2) {
            currentPlayer = walkSprite;
            frameCount = 2;
        }
    }

    /**
     * Draws one frame of a horizontal sprite strip by clipping to the frame's area.
     */
    private void drawFrame(Graphics graphics, Image image, int frameWidth, int frameHeight, int x, int y, int frame) {
        // frameHeight + 2 leaves two spare rows below the frame. The strip is shifted left by
        // frame * frameWidth so the wanted frame lands at (x, y): frame 2 of a 40-wide strip is
        // drawn at x - 80. The clip is then reset to the whole screen, which later drawing relies
        // on.
        graphics.setClip(x, y, frameWidth, frameHeight + 2);
        graphics.drawImage(image, x - frame * frameWidth, y, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Called when the canvas becomes visible. It restores full-screen mode, loads this level's
     * images, picks the player sprite (swingSprite while a swing is in progress, leaving
     * frameCount as it was), places the level-1 sparkles, and then starts the game thread the
     * first time or wakes it.
     */
    public final void showNotify() {
        setFullScreenMode(true);
        loadImages();
        if (!swinging) {
            if (level == 1) {
                currentPlayer = playerDown1;
                frameCount = 2;
            } else if (level == 2) {
                currentPlayer = walkSprite;
                frameCount = 2;
            }
        } else {
            currentPlayer = swingSprite;
        }
        if (level == 1) {
            // The sparkle height sets the starting rows; if that image failed to load, this throws
            // before running is set and the thread is started or woken.
            sparkleY1 = screenHeight - 2 * sparkle.getHeight();
            sparkleY2 = screenHeight - 4 * sparkle.getHeight();
            sparkleY3 = screenHeight;
        }
        // running is set before the thread is started or woken, so a wake-up always finds it true.
        running = true;
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        } else {
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     * Stops the loop, which blocks at its next pass, silences the tracks and drops every level
     * image so the memory can be reclaimed while hidden; showNotify reloads them. Tracks 1 to 6
     * are stopped once more at the end.
     */
    public final void hideNotify() {
        running = false;
        midlet.stopTrack(2);
        midlet.stopTrack(3);
        midlet.stopTrack(4);
        midlet.stopTrack(5);
        releaseImages();
        releaseLevelTwoImages();
        background = null;
        starLayer = null;
        walkSprite = null;
        attackSprite = null;
        jumpSprite = null;
        roller = null;
        t1Sprite = null;
        deathSprite1 = null;
        deathSprite2 = null;
        seeds = null;
        pollutionMeter = null;
        currentPlayer = null;
        faceImage = null;
        lifeBar = null;
        for (int i = 0; i < deathSprites.length; i++) {
            deathSprites[i] = null;
        }
        for (int i = 0; i < tSprites.length; i++) {
            tSprites[i] = null;
        }
        pickAnimation = null;
        throwSprite = null;
        lifeBar = null;
        gadaImage = null;
        System.gc();
        for (byte sound = 1; sound < 7; sound++) {
            midlet.stopTrack(sound);
        }
    }
}
