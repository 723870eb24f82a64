/*
 * Checks that the "PI" record store carries a game across MIDlet restarts. Every test uses the
 * on-disk store. restart parks the running phone and launches a new MIDlet on the same store.
 * Tests compare the new GameCanvas with values from before the restart. savedFields picks the
 * fields record 3 is expected to hold, by declaration order and modifiers. @After deletes the
 * store folder.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** Job 11: the "PI" record store carries the game across restarts. */
public class SavedGameTest {

    private Phone phone;

    @After
    public void stop() {
        phone.stop();
        Phone.deleteStore();
    }

    /** Starts a second MIDlet on the same store after parking the first. */
    private Phone restart() {
        // The first game is parked before the second MIDlet starts on the same store.
        phone.stop();
        phone = Phone.startKeepingStore();
        return phone;
    }

    @Test
    public void pausedGameComesBackAfterARestart() {
        phone = Phone.startKeepingStore();
        phone.toMenu(true);
        phone.newGame();
        GameCanvas game = phone.game;
        phone.press(Phone.LEFT);
        Phone.await("the player moves", () -> game.playerX < 90);
        phone.release(Phone.LEFT);
        Phone.await("some progress", () -> game.progress > 100);
        phone.pause();
        // Snapshot taken after pause, which saves, so the values match what was written.
        int[] saved = {game.level, game.health, game.score, game.progress, game.playerX, game.playerY, game.shipX,
            game.shipY, game.asteroidY[2], game.starOneY};

        GameCanvas loaded = restart().game;
        assertArrayEquals(saved, new int[] {loaded.level, loaded.health, loaded.score, loaded.progress,
            loaded.playerX, loaded.playerY, loaded.shipX, loaded.shipY, loaded.asteroidY[2], loaded.starOneY});
        phone.toMenu(true);
        assertEquals("Resume is offered", 3, phone.midlet.menuScreen.itemCount);
        phone.choose("Resume");
        phone.awaitShown(loaded);
        assertEquals(1, loaded.level);
        phone.awaitProgress();
    }

    @Test
    public void finishedGameIsNotOfferedForResume() {
        phone = Phone.startKeepingStore();
        phone.toMenu(true);
        phone.newGame();
        // Each call ends a level and confirms the score page. The last one leaves the menu
        // showing.
        for (int level = 1; level <= 3; level++) {
            phone.finishLevel();
        }
        phone.awaitShown(phone.midlet.menuScreen);
        assertEquals("no Resume after level 3", 2, phone.midlet.menuScreen.itemCount);
        // Destroying the app lets exit-time saving run before the restart.
        phone.midlet.destroyApp(true);

        restart().toMenu(true);
        assertEquals("no Resume after a restart", 2, phone.midlet.menuScreen.itemCount);
    }

    @Test
    public void aSaveAfterAnInterruptedOneStillFillsRecordThree() throws Exception {
        phone = Phone.startKeepingStore();
        // Leaves only records 1 and 2 in the store, one byte each, like an interrupted save.
        // saveAll must still write record 3, which the next launch loads.
        RecordStore.deleteRecordStore("PI");
        RecordStore store = RecordStore.openRecordStore("PI", true);
        store.addRecord(new byte[] {0}, 0, 1);
        store.addRecord(new byte[] {0}, 0, 1);
        store.closeRecordStore();
        phone.game.level = 2;
        phone.game.health = 55;
        phone.midlet.options.saveAll();

        GameCanvas loaded = restart().game;
        assertArrayEquals(new int[] {2, 55}, new int[] {loaded.level, loaded.health});
    }

    /** The GameCanvas instance fields record 3 holds: level, health and pickupCount onwards. */
    private static List<Field> savedFields() throws NoSuchFieldException {
        // Keeps non-private instance fields in declaration order, from pickupCount to the end. It
        // drops frameDelay and appends level and health.
        List<Field> fields = new ArrayList<Field>();
        for (Field f : GameCanvas.class.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isPrivate(m) && !Modifier.isStatic(m)) {
                fields.add(f);
            }
        }
        List<Field> saved = new ArrayList<Field>(fields.subList(
                fields.indexOf(GameCanvas.class.getDeclaredField("pickupCount")), fields.size()));
        saved.remove(GameCanvas.class.getDeclaredField("frameDelay"));
        saved.add(GameCanvas.class.getDeclaredField("level"));
        saved.add(GameCanvas.class.getDeclaredField("health"));
        return saved;
    }

    @Test
    public void recordThreeKeepsEveryField() throws Exception {
        phone = Phone.startKeepingStore();
        GameCanvas game = phone.game;
        List<Field> fields = savedFields();
        // n gives each field a distinct value: byte n, int 100000 * n + 7, an inverted boolean, or
        // the array {n, -n, 3n}.
        int n = 0;
        for (Field f : fields) {
            n++;
            if (f.getType() == byte.class) {
                f.setByte(game, (byte) n);
            } else if (f.getType() == int.class) {
                f.setInt(game, 100000 * n + 7);
            } else if (f.getType() == boolean.class) {
                f.setBoolean(game, !f.getBoolean(game));
            } else {
                f.set(game, new int[] {n, -n, 3 * n});
            }
        }
        // restart calls stop, which clears this flag, so finding it true afterwards shows it was
        // loaded from the store.
        GameCanvas.levelComplete = true;
        game.midlet.options.saveAll();

        GameCanvas loaded = restart().game;
        for (Field f : fields) {
            // Arrays are compared by element; other values are compared as boxed objects with
            // equals.
            if (f.getType() == int[].class) {
                assertArrayEquals(f.getName(), (int[]) f.get(game), (int[]) f.get(loaded));
            } else {
                assertEquals(f.getName(), f.get(game), f.get(loaded));
            }
        }
        assertTrue(GameCanvas.levelComplete && !GameCanvas.gameOver && !GameCanvas.gameComplete);
    }
}
