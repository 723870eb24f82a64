/*
 * Tests the main menu, its exit prompt and the Info pages using key and touch events sent through
 * Phone. Screens are identified by the MIDlet's currentScreen value, as asserted here: 1 for the
 * main menu, 12 for Info, 120 for the score page. Private fields are read by reflection. The first
 * test keeps its record store on disk, so the next launch can see what the exit saved. stop
 * deletes that folder after every test; the recursive delete skips a folder that is missing,
 * because listFiles returns null for it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 2 and 4: the main menu, its exit prompt and the Info pages. */
public class MenuTest {

    private Phone phone;

    @After
    public void stop() {
        phone.stop();
        Phone.deleteStore();
    }

    @Test
    public void menuWrapsSelectsByTouchAndExitSavesAndCloses() {
        // Uses an on-disk store, so the sound choice written at exit can be read by the second
        // launch below.
        phone = Phone.startKeepingStore();
        // Answers NO to the sound prompt, which is what soundMuted is later expected to hold.
        phone.toMenu(false);
        MenuCanvas menu = phone.midlet.menuScreen;
        // The fresh menu has two rows, New Game and Info, so the last row is index 1.
        phone.key(Phone.UP);
        assertEquals("UP from the first row wraps to the last", 1, menu.selectedIndex);
        phone.key(Phone.DOWN);
        assertEquals("DOWN from the last row wraps to the first", 0, menu.selectedIndex);

        // This point falls on the Info row in the 240x320 layout.
        phone.touch(120, 195);
        Phone.await("touching the Info row opens it", () -> phone.midlet.currentScreen == 12);
        assertArrayEquals(new String[] {"High Score", "Help", "About Us", "Disclaimer"}, phone.menuRows());
        phone.key(Phone.NO);
        Phone.await("Back returns to the main menu", () -> phone.midlet.currentScreen == 1);

        // NO on the main menu raises the exit prompt instead of closing.
        phone.key(Phone.NO);
        assertTrue("Exit asks first", phone.midlet.exitRequested);
        phone.key(Phone.NO);
        assertFalse("No goes back to the menu", phone.midlet.exitRequested);
        assertSame(menu, phone.current());
        phone.key(Phone.NO);
        // send skips the queue sync, because the MIDlet ends and may never drain the host's
        // events.
        phone.send(Phone.YES);
        Phone.await("Yes closes the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);

        // A second MIDlet on the same store id. The field is replaced so @After stops the live
        // phone.
        Phone next = Phone.startKeepingStore();
        assertTrue("the exit saved the sound choice", next.midlet.options.soundMuted);
        phone = next;
    }

    @Test
    public void infoPagesShowScoreAndScrollWrappedText() {
        phone = Phone.start();
        phone.toMenu(true);
        phone.choose("Info");
        Phone.await("Info submenu", () -> phone.midlet.currentScreen == 12);
        MessageCanvas page = phone.midlet.textScreen;

        phone.midlet.gameState.totalScore = 7;
        phone.choose("High Score");
        phone.awaitShown(page);
        assertEquals(120, phone.midlet.currentScreen);
        // Left edge of the centred digit: 120 minus half of the string width.
        int digitLeft = 120 - BitmapFont.stringWidth("7") / 2;
        // Sampled one column inside the digit at y 150, where a white pixel shows the score was
        // drawn.
        assertEquals("the total score is drawn centred", 0xFFFFFF, Phone.pixel(page::paint, digitLeft + 1, 150));
        phone.key(Phone.YES);
        Phone.await("OK goes back to Info", () -> phone.midlet.currentScreen == 12);

        // Both pages are long enough to wrap past 10 lines, so they can scroll at least two steps.
        for (String name : new String[] {"Help", "Disclaimer"}) {
            phone.choose(name);
            phone.awaitShown(page);
            assertTrue(name + " wraps into lines", (Integer) Phone.get(page, "totalLines") > 10);
            phone.key(Phone.DOWN);
            phone.key(Phone.DOWN);
            assertEquals(name + " scrolls down with keys", 2, Phone.get(page, "scrollOffset"));
            // Bottom-row touches: x 100 scrolls up one line and x 140 scrolls down one line.
            phone.touch(100, 300);
            assertEquals(name + " scrolls up with the arrow touch", 1, Phone.get(page, "scrollOffset"));
            phone.touch(140, 300);
            assertEquals(name + " scrolls down with the arrow touch", 2, Phone.get(page, "scrollOffset"));
            phone.key(Phone.UP);
            phone.key(Phone.UP);
            assertEquals(name + " scrolls back up", 0, Phone.get(page, "scrollOffset"));
            phone.key(Phone.YES);
            Phone.await("OK returns to Info", () -> phone.midlet.currentScreen == 12);
        }
        // Waits for the Info menu before NO, so the key reaches the menu canvas.
        phone.awaitShown(phone.midlet.menuScreen);
        phone.key(Phone.NO);
        Phone.await("Back returns to the main menu", () -> phone.midlet.currentScreen == 1);
        assertArrayEquals(new String[] {"New Game", "Info"}, phone.menuRows());
    }

    @Test
    public void menuKeepsRedrawingAfterInfoAndBack() throws Exception {
        phone = Phone.start();
        phone.toMenu(true);
        MenuCanvas menu = phone.midlet.menuScreen;
        phone.choose("Info");
        phone.key(Phone.NO);
        // The first NO leaves Info; the second raises the exit prompt over the main menu.
        phone.key(Phone.NO);
        assertTrue(phone.midlet.exitRequested);
        // Gives the menu's animation thread time to run after the screen change.
        Thread.sleep(300);
        phone.sync();
        assertSame(menu, phone.current());
        assertTrue("the menu is still visible to itself", (Boolean) Phone.get(menu, "visible"));
        // Snapshot of the frame counter; the await below passes only once the thread changes it.
        byte frame = (Byte) Phone.get(menu, "animationFrame");
        Phone.await("its thread keeps repainting", () -> (Byte) Phone.get(menu, "animationFrame") != frame);
        // White at (120, 170) is taken as the exit prompt being painted.
        assertEquals("the exit prompt is what it paints", 0xFFFFFF, Phone.pixel(menu::paint, 120, 170));
    }

    @Test
    public void upAndDownWrapAndMoveTheScrollWindow() {
        phone = Phone.start();
        phone.toMenu(true);
        MenuCanvas menu = phone.midlet.menuScreen;
        phone.choose("Info");
        // Info plus these two rows gives six rows, more than the four-row window.
        menu.addItem("Five");
        menu.addItem("Six");
        // Each row is selectedIndex, topIndex, bottomIndex after one DOWN. The window holds rows 0
        // to 3 until row 4 pushes it to 1 to 4, then 2 to 5. Wrapping to 0 resets it to 0 to 3.
        int[][] afterDown = {{1, 0, 3}, {2, 0, 3}, {3, 0, 3}, {4, 1, 4}, {5, 2, 5}, {0, 0, 3}};
        for (int[] want : afterDown) {
            phone.key(Phone.DOWN);
            assertArrayEquals(want, new int[] {menu.selectedIndex, menu.topIndex, menu.bottomIndex});
        }
        phone.key(Phone.UP);
        assertArrayEquals("UP from the top wraps and scrolls to the end", new int[] {5, 2, 5},
                new int[] {menu.selectedIndex, menu.topIndex, menu.bottomIndex});
        // Rows 4, 3 and 2 are still inside the window 2 to 5, so it does not move.
        phone.key(Phone.UP);
        phone.key(Phone.UP);
        phone.key(Phone.UP);
        assertArrayEquals("UP above the window moves it up", new int[] {2, 2, 5},
                new int[] {menu.selectedIndex, menu.topIndex, menu.bottomIndex});
        phone.key(Phone.UP);
        assertArrayEquals(new int[] {1, 1, 4}, new int[] {menu.selectedIndex, menu.topIndex, menu.bottomIndex});
        assertNotEquals(0, menu.topIndex);

        // Fills the menu up to ten rows.
        while (menu.itemCount < 10) {
            menu.addItem("More");
        }
        // Removing row 0 drops High Score, so Help becomes the first row.
        menu.removeItem(0);
        assertEquals("a full menu loses its first row", 9, menu.itemCount);
        assertEquals("Help", phone.menuRows()[0]);
    }
}
