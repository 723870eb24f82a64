/*
 * Drives levels 2 and 3 through the Phone harness, reaching each level by finishing the levels
 * before it. Each test then presses keys or writes GameCanvas fields directly. The game loop runs
 * on its own thread, so most checks poll with Phone.await, which retries every 10 ms for up to 20
 * seconds. The static GameCanvas end flags are read directly and are reset by Phone.stop after
 * each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Jobs 6 and 7: playing levels 2 and 3. */
public class LevelsTest {

    private Phone phone;
    private GameCanvas game;

    /**
     * Hides the game and clears the static end flags, so the next test's phone starts without a
     * stale gameOver or levelComplete.
     */
    @After
    public void stop() {
        phone.stop();
    }

    /** New game, then key 0, the menu key and OK until the level is reached. */
    private void startLevel(int level) {
        // Each test gets a fresh in-memory record store, so no saved game is offered.
        phone = Phone.start();
        game = phone.game;
        phone.toMenu(true);
        phone.newGame();
        // Each pass ends the current level with key 0 and waits for the game canvas again.
        // startLevel(3) runs twice: 1 to 2, then 2 to 3.
        while (game.level < level) {
            phone.finishLevel();
            phone.awaitShown(game);
        }
    }

    @Test
    public void levelTwoRisesMovesForwardAndSinksOut() {
        startLevel(2);
        assertEquals(20000, game.targetProgress);
        Phone.await("the player drifts in from the left edge", () -> game.playerX >= 10);
        phone.press(Phone.UP);
        Phone.await("UP rises to the top", () -> game.playerY == 35);
        phone.release(Phone.UP);
        phone.press(Phone.RIGHT);
        Phone.await("RIGHT moves forward", () -> game.playerX >= 60);
        // Keeps RIGHT held for more than 20 progress ticks, so the mid-screen cap below is checked
        // after sustained movement.
        phone.awaitProgress();
        assertTrue("no further than mid-screen", game.playerX <= 120);
        phone.release(Phone.RIGHT);
        // Copied into a local, because the lambda can only capture an effectively final value.
        int y = game.playerY;
        Phone.await("without input the player sinks", () -> game.playerY > y + 10);
        // Full health keeps damage from ending the run first, so the game over comes from falling.
        game.health = 100;
        Phone.await("falling out is game over", () -> GameCanvas.gameOver);
        // That is, playerY is at least 320 - 30 = 290.
        assertTrue(game.playerY >= 320 - 60 / 2);
    }

    @Test
    public void levelTwoCompletesAtItsTarget() {
        startLevel(2);
        game.progress = game.targetProgress - 10;
        game.health = 100;
        Phone.await("the target completes level 2", () -> GameCanvas.levelComplete);
    }

    @Test
    public void levelThreeJumpsAttacksAndCompletesTheGame() {
        startLevel(3);
        // Ground line at 320 - 140 = 180.
        int ground = 320 - 140;
        assertEquals(ground, game.playerY);
        phone.key(Phone.UP);
        Phone.await("UP jumps", () -> game.playerY < ground - 20);
        Phone.await("and lands on the ground line", () -> !game.jumping);
        assertEquals(ground, game.playerY);
        phone.key(Phone.FIRE);
        // key syncs with the host event queue, so the attack flag is already set here.
        assertTrue("FIRE attacks", game.attacking);
        Phone.await("the attack ends", () -> !game.attacking);
        game.health = 100;
        game.progress = game.targetProgress - 10;
        Phone.await("reaching the target completes the game", () -> GameCanvas.gameComplete);
        assertFalse(GameCanvas.gameOver);
    }

    @Test
    public void levelThreeFullPollutionMeterIsGameOver() {
        startLevel(3);
        game.health = 100;
        // 162 is the value this test treats as a full meter.
        game.barLevel = 162;
        Phone.await("a full pollution meter is game over", () -> GameCanvas.gameOver);
        // Shows that the game over came before the level target was reached.
        assertTrue(game.progress < game.targetProgress);
    }
}
