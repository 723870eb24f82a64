/*
 * Plays level 1 through the Phone harness: starting a new game, moving, being hit, picking up and
 * throwing the club, ending the level, game over, pausing and the sound players. Tests start with
 * startLevelOne, then mix key presses with direct writes to GameCanvas fields. They wait on
 * conditions, because the game loop advances on its own thread. clearSky moves every moving
 * obstacle off-screen, so only a deliberately placed object can touch the player. Sound players
 * are inspected by reflection on the MIDlet's fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 3, 5, 8, 9, 10 and 12: playing level 1, its end, pausing and the sound calls. */
public class PlayTest {

    private Phone phone;
    private GameCanvas game;

    @After
    public void stop() {
        phone.stop();
    }

    /**
     * The sound flag answers the welcome prompt, which decides whether players are created.
     */
    private void startLevelOne(boolean sound) {
        phone = Phone.start();
        game = phone.game;
        phone.toMenu(sound);
        phone.newGame();
    }

    /** Sends level 1's moving obstacles far below the screen. */
    private void clearSky() {
        // Every obstacle is set to y 5000, far below the 320-pixel screen.
        Arrays.fill(game.asteroidY, 5000);
        game.sateliteY = 5000;
        game.shipY = 5000;
        game.meteorY = 5000;
        game.upperY = 5000;
        game.bulletAY = 5000;
        game.bulletBY = 5000;
    }

    @Test
    public void newGameStartsLevelOneFreshAndResumesNeverPark() {
        phone = Phone.start();
        game = phone.game;
        phone.toMenu(true);
        phone.choose("New Game");
        phone.awaitShown(phone.midlet.textScreen);
        // 1000 is the currentScreen value the test expects for the story page.
        assertEquals("the story page", 1000, phone.midlet.currentScreen);
        phone.key(Phone.YES);
        phone.awaitShown(game);
        assertEquals(1, game.level);
        assertEquals(100, game.health);
        assertEquals(0, game.progress);
        assertEquals(10000, game.targetProgress);
        // Each asteroid slot starts with x between 30 and 200 inclusive.
        for (int i = 0; i < game.slotCount; i++) {
            assertTrue("asteroids placed", game.asteroidX[i] >= 30 && game.asteroidX[i] <= 200);
        }
        Phone.await("player falls in", () -> !game.levelIntro);
        phone.awaitProgress();
        // Three pause and resume cycles, each followed by awaitProgress, show the loop restarts
        // every time, not only once.
        for (int i = 0; i < 3; i++) {
            phone.pause();
            phone.choose("Resume");
            phone.awaitShown(game);
            phone.awaitProgress();
        }
    }

    @Test
    public void levelOnePlayMovesHitsThrowsAndCompletes() {
        startLevelOne(true);
        clearSky();
        phone.press(Phone.RIGHT);
        Phone.await("RIGHT moves to the right edge", () -> game.playerX >= 200);
        // Snapshot taken as soon as 200 is reached. Both it and the later value must stay at or
        // below 202.
        int right = game.playerX;
        phone.awaitProgress();
        assertTrue("stops at the right edge", game.playerX <= 202 && right <= 202);
        phone.release(Phone.RIGHT);
        phone.press(Phone.LEFT);
        Phone.await("LEFT moves to the left edge", () -> game.playerX == 0);
        phone.awaitProgress();
        assertEquals("stops at the left edge", 0, game.playerX);
        phone.release(Phone.LEFT);

        // Cleared again before the meteor is placed, so only the meteor can cause the hit.
        clearSky();
        game.meteorX = game.playerX + 10;
        game.meteorY = game.playerY + 40;
        Phone.await("the meteor hits", () -> game.meteorCollided);
        assertEquals("a hit costs 2 health", 98, game.health);
        // The meteor is moved away, so a second hit would show as health below 98.
        game.meteorY = 5000;
        Phone.await("the blink ends", () -> !game.hitFlash);
        assertEquals("once", 98, game.health);

        // The club is placed just beside the player, so the loop's pickup check collects it.
        game.gadaX = game.playerX + 10;
        game.gadaY = game.playerY + 20;
        Phone.await("the club is picked up", () -> game.gadaCount == 1);
        // The swing starts at once on FIRE; the throw and its flight are waited for.
        phone.key(Phone.FIRE);
        assertTrue("FIRE swings the club", game.swinging);
        Phone.await("the club is thrown", () -> game.throwActive);
        Phone.await("the throw flies right of the player", () -> game.throwX >= game.playerX + 70);

        // Ten short of the target, so the loop crosses it within a few ticks.
        game.progress = game.targetProgress - 10;
        Phone.await("progress past the target completes the level", () -> GameCanvas.levelComplete);
    }

    @Test
    public void levelEndShowsTheScorePageAndOkStartsLevelTwo() {
        startLevelOne(true);
        game.playerY = 2000;
        // Worked score: 3 pickups give pickupBonus 600, health gives health * 50, time gives 1000,
        // and score 200 is added. totalScore becomes 500 plus that totalBonus.
        game.pickupCount = 3;
        game.score = 200;
        game.totalScore = 500;
        // A char widens to int, so this sends the key code of the digit 0.
        phone.key('0');
        assertTrue("key 0 ends the level", GameCanvas.levelComplete);
        phone.key(Phone.NO);
        phone.awaitShown(phone.midlet.textScreen);
        assertTrue(game.scoreRecorded);
        assertEquals(600, game.pickupBonus);
        assertEquals(game.health * 50, game.healthBonus);
        assertEquals(1000, game.timeBonus);
        assertEquals(600 + game.health * 50 + 1000 + 200, game.totalBonus);
        assertEquals(500 + game.totalBonus, game.totalScore);
        phone.key(Phone.YES);
        phone.awaitShown(game);
        assertEquals(2, game.level);
        // Cleared for the new level, so its end can record a score again.
        assertFalse(game.scoreRecorded);
        phone.awaitProgress();
    }

    @Test
    public void gameOverReturnsToTheMenuWithoutResume() {
        startLevelOne(true);
        game.health = 0;
        Phone.await("health 0 is game over", () -> GameCanvas.gameOver);
        phone.key(Phone.NO);
        phone.awaitShown(phone.midlet.menuScreen);
        // After game over the menu has only New Game and Info.
        assertFalse(phone.midlet.options.canResume);
        assertEquals("no Resume row", 2, phone.midlet.menuScreen.itemCount);
    }

    @Test
    public void pauseSavesShowsResumeAndResumeGoesOn() {
        startLevelOne(true);
        phone.press(Phone.RIGHT);
        Phone.await("the player moves", () -> game.playerX > 110);
        phone.release(Phone.RIGHT);
        phone.pause();
        // Pausing saves and adds Resume as a third row.
        assertEquals("Resume is on top", 3, phone.midlet.menuScreen.itemCount);
        phone.choose("Resume");
        phone.awaitShown(game);
        assertEquals(1, game.level);
        phone.awaitProgress();

        // A touch at (220, 50) is expected to pause as well.
        phone.touch(220, 50);
        phone.awaitShown(phone.midlet.menuScreen);
        phone.choose("Resume");
        phone.awaitShown(game);
        phone.awaitProgress();

        // A host pause from outside the MIDlet also shows the menu and leaves Resume available.
        MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
        phone.awaitShown(phone.midlet.menuScreen);
        assertTrue(phone.midlet.options.canResume);
        phone.choose("Resume");
        phone.awaitShown(game);
        phone.awaitProgress();
    }

    @Test
    public void pauseDuringASwingKeepsThePlayerSprite() {
        startLevelOne(true);
        clearSky();
        // Three clubs in hand, so FIRE starts a swing straight away.
        game.gadaCount = 3;
        phone.key(Phone.FIRE);
        phone.pause();
        assertTrue("paused mid-swing", game.swinging);
        phone.choose("Resume");
        phone.awaitShown(game);
        // currentPlayer is read by reflection; resuming mid-swing must not leave it null.
        assertNotNull("the player sprite is set again", Phone.get(game, "currentPlayer"));
        clearSky();
        // Red at (40, 19) shows that paint got through to the HUD without failing.
        assertEquals("the frame paints through to the HUD", 0xFF0000, Phone.pixel(game::paint, 40, 19));
        phone.awaitProgress();
    }

    @Test
    public void mutedGameCreatesNoPlayer() {
        startLevelOne(false);
        phone.awaitProgress();
        // All five player fields stay null when sound was declined.
        for (String player : new String[] {"one", "two", "three", "four", "backPlayer"}) {
            assertNull(player, Phone.get(phone.midlet, player));
        }
    }

    @Test
    public void soundPlaysTheBackgroundTrackAndHidingStopsIt() {
        startLevelOne(true);
        // Waits until the background player exists before pausing, so the nulls below show pausing
        // released it.
        Phone.await("background track requested", () -> Phone.get(phone.midlet, "backPlayer") != null);
        phone.pause();
        for (String player : new String[] {"one", "two", "three", "four", "backPlayer"}) {
            assertNull(player, Phone.get(phone.midlet, player));
        }
        assertSame(phone.midlet.menuScreen, phone.current());
    }
}
