import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

/**
 * Test harness: starts the real MIDlet in MicroEmulator's headless launcher and drives its
 * canvases through the host's key and pointer events, as a player does.
 */
final class Phone {

    /**
     * Host key codes for the OK and menu soft keys, FIRE and the four arrows, as passed to
     * keyPressed.
     */
    static final int YES = -6;
    static final int NO = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    final TheHammerPrince midlet;
    final GameCanvas game;

    private Phone(TheHammerPrince midlet) {
        this.midlet = midlet;
        this.game = midlet.gameState;
    }

    /**
     * The host fixes its file store's folder at its first start in a JVM, so all phones that keep
     * their store share this one id.
     */
    private static final String STORE = "hammer-test-" + System.nanoTime();

    /** A phone with a fresh in-memory record store. */
    static Phone start() {
        // An in-memory store keeps nothing from one phone to the next.
        return launch("--rms", "memory");
    }

    /** A phone whose record store lives in ~/.microemulator and outlives the MIDlet. */
    static Phone startKeepingStore() {
        return launch("--rms", "file", "--id", STORE);
    }

    static void deleteStore() {
        delete(new File(System.getProperty("user.home"), ".microemulator/" + STORE));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children go first because File.delete fails on a folder that is not empty.
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private static Phone launch(String... store) {
        // The previous MIDlet is noted so that a failed start is not mistaken for success because
        // the old MIDlet is still current.
        Object before = MIDletBridge.getCurrentMIDlet();
        List<String> args = new ArrayList<String>(
                Arrays.asList("--usesystemclassloader", "--resizableDevice", "240", "320"));
        args.addAll(Arrays.asList(store));
        args.add("TheHammerPrince");
        Headless.main(args.toArray(new String[0]));
        Object midlet = MIDletBridge.getCurrentMIDlet();
        Assert.assertTrue("the host started the MIDlet", midlet instanceof TheHammerPrince && midlet != before);
        final Phone phone = new Phone((TheHammerPrince) midlet);
        await("welcome screen shown", () -> phone.current() == phone.midlet.welcomeScreen);
        return phone;
    }

    /** Leaves the game parked behind another screen so a later phone in this JVM runs alone. */
    void stop() {
        // Hiding the game clears its running flag. Waiting for that keeps its loop from running on
        // beside the next phone's game.
        if (current() == game) {
            midlet.display.setCurrent(midlet.textScreen);
            await("game hidden", () -> !(Boolean) get(game, "running"));
        }
        // These flags are static, so they would carry over into the next game in this JVM.
        GameCanvas.gameOver = false;
        GameCanvas.levelComplete = false;
        GameCanvas.gameComplete = false;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(String what, Condition condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > deadline) {
                    Assert.fail("timed out waiting for: " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    private DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Waits until the host has handled every event queued so far. */
    void sync() {
        final CountDownLatch done = new CountDownLatch(1);
        ((EventDispatcher) get(midlet.display, "eventDispatcher", Display.class)).put(done::countDown);
        try {
            Assert.assertTrue("host event queue drained", done.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    void press(int code) {
        access().keyPressed(code);
        sync();
    }

    void release(int code) {
        access().keyReleased(code);
        sync();
    }

    /** Sends a key without waiting for the host, for a key that ends the MIDlet. */
    void send(int code) {
        access().keyPressed(code);
        access().keyReleased(code);
    }

    void key(int code) {
        // press and release each wait for the event queue, so the key has been handled on return.
        press(code);
        release(code);
    }

    void touch(int x, int y) {
        access().pointerPressed(x, y);
        access().pointerReleased(x, y);
        sync();
    }

    Displayable current() {
        return midlet.display.getCurrent();
    }

    void awaitShown(final Displayable d) {
        await(d.getClass().getName() + " shown", () -> current() == d);
        sync();
    }

    /** Welcome screen: waits for the sound prompt, answers it, then opens the main menu. */
    void toMenu(boolean sound) {
        final WelcomeCanvas welcome = midlet.welcomeScreen;
        await("sound prompt ready", () -> (Boolean) get(welcome, "promptReady"));
        // YES turns sound on and NO mutes it.
        key(sound ? YES : NO);
        await("front screen ready", () -> (Integer) get(welcome, "frame") > 5);
        key(FIRE);
        awaitShown(midlet.menuScreen);
    }

    String[] menuRows() {
        String[] items = (String[]) get(midlet.menuScreen, "items");
        // The items array can be longer than the menu, so it is cut to itemCount live rows.
        return Arrays.copyOf(items, midlet.menuScreen.itemCount);
    }

    /** Moves the menu cursor to the row with the given label and selects it. */
    void choose(String label) {
        String[] items = menuRows();
        for (int i = 0; i < items.length; i++) {
            if (label.equals(items[i])) {
                // The cursor only moves down, so this relies on DOWN wrapping from the last row to
                // reach rows above it.
                while (midlet.menuScreen.selectedIndex != i) {
                    key(DOWN);
                }
                key(FIRE);
                return;
            }
        }
        Assert.fail("no menu row " + label);
    }

    /** From the main menu: New Game, then OK on the story page, then waits for the fall-in. */
    void newGame() {
        choose("New Game");
        awaitShown(midlet.textScreen);
        key(YES);
        awaitShown(game);
        await("player has fallen in", () -> !game.levelIntro);
    }

    /** Key 0, then the menu key on the end screen, then OK on the score page. */
    void finishLevel() {
        // The character '0' is sent as its own key code.
        key('0');
        key(NO);
        awaitShown(midlet.textScreen);
        key(YES);
    }

    /** Waits until the game loop has run some more ticks. */
    void awaitProgress() {
        final int from = game.progress;
        await("the game loop runs on", () -> game.progress > from + 20);
    }

    /** Menu key in play, then waits for the main menu that the game loop shows after saving. */
    void pause() {
        key(NO);
        awaitShown(midlet.menuScreen);
        // The menu can appear before the loop has saved and stopped, so the wait covers both.
        await("game loop parked", () -> midlet.options.paused && !(Boolean) get(game, "running"));
    }

    interface Painter {
        void paint(Graphics g);
    }

    /** Paints into an offscreen 240x320 image and returns the RGB of one pixel. */
    static int pixel(Painter painter, int x, int y) {
        Image image = Image.createImage(240, 320);
        painter.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so results compare as plain 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    static Object get(Object o, String name) {
        return get(o, name, o.getClass());
    }

    static Object get(Object o, String name, Class<?> c) {
        try {
            // getDeclaredField sees only fields declared on c itself, hence the explicit class for
            // inherited fields.
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
