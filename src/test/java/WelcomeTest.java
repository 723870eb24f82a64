/*
 * JUnit tests that start the phone, drive the welcome screen through the sound prompt and front
 * screen, and check the main menu's rows and the sound option chosen. Each test stores its phone
 * in the field so the after-method can stop it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Job 1: logo, the sound prompt, the front screen, then the main menu. */
public class WelcomeTest {

    private Phone phone;

    /**
     * Runs after every test; each test assigns phone before anything can fail.
     */
    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void yesByTouchKeepsSoundOnAndATouchOpensTheMenu() {
        phone = Phone.start();
        final WelcomeCanvas welcome = phone.midlet.welcomeScreen;
        // Waits on the screen's promptReady field so the touch lands on a prompt that is ready.
        Phone.await("sound prompt ready", () -> (Boolean) Phone.get(welcome, "promptReady"));
        assertNotEquals("the prompt is drawn while it waits", 0xFFFFFF, Phone.pixel(welcome::paint, 120, 100));
        phone.touch(30, 305);
        assertFalse("sound on", phone.midlet.options.soundMuted);
        // Waits until the frame count passes 5 before the touch.
        Phone.await("front screen ready", () -> (Integer) Phone.get(welcome, "frame") > 5);
        phone.touch(120, 160);
        phone.awaitShown(phone.midlet.menuScreen);
        assertArrayEquals(new String[] {"New Game", "Info"}, phone.menuRows());
    }

    /** Another screen covers the logo for a while, as an incoming call does. */
    @Test
    public void welcomeGoesOnWhenShownAgainAfterAnotherScreen() throws InterruptedException {
        phone = Phone.start();
        phone.midlet.display.setCurrent(phone.midlet.textScreen);
        phone.awaitShown(phone.midlet.textScreen);
        // Keeps the welcome screen hidden for two seconds.
        Thread.sleep(2000);
        phone.midlet.display.setCurrent(phone.midlet.welcomeScreen);
        // Reaching the menu shows the welcome screen resumed after being covered.
        phone.toMenu(true);
    }

    @Test
    public void noByKeyMutesTheGame() {
        phone = Phone.start();
        phone.toMenu(false);
        assertTrue("muted", phone.midlet.options.soundMuted);
        assertArrayEquals(new String[] {"New Game", "Info"}, phone.menuRows());
    }
}
