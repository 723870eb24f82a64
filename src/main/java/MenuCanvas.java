/*
 * Draws a scrolling text menu on a fixed 240x320 full-screen canvas and turns key and touch input
 * into a selection and two soft-key commands. Items are appended with addItem and shown in a
 * window of four rows bounded by topIndex and bottomIndex, which clampScroll keeps around
 * selectedIndex. Touch handlers map fixed screen rectangles to row indexes and replay them as key
 * codes, so keyPressed handles both kinds of input. When shown, the canvas frees other screens'
 * images, loads its own and runs a thread that repaints every 120 ms while visible and waits
 * otherwise; hideNotify stops the repainting and drops the images.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the animation thread runs on the canvas itself and waits and is notified
 * on its monitor.
 */
public final class MenuCanvas extends Canvas implements Runnable {

    /**
     * Width and height are fixed in the constructor rather than read from the canvas.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Vertical centre of the top visible row; later rows are offset from it.
     */
    private int firstItemY;
    /**
     * Set to 320 / 12 = 26, so each row step, lineHeight plus this, is 37 pixels.
     */
    private int rowHeight;
    private CommandListener commandListener;
    private TheHammerPrince game;
    private Image backgroundImage;
    /**
     * Count of filled entries at the front of items, which has 10 slots.
     */
    int itemCount = 0;
    /**
     * Index of the highlighted item; the touch handlers set it directly to 0 through 3.
     */
    int selectedIndex = 0;
    int anchorFlags = (Graphics.TOP | Graphics.LEFT);
    private String[] items = new String[10];
    /**
     * topIndex and bottomIndex form the inclusive range paint draws, so both must stay inside
     * 0..itemCount-1 whenever items exist.
     */
    int topIndex = 0;
    int bottomIndex = 0;
    /**
     * primaryCommand is sent by the left soft key or fire, secondaryCommand by the right soft key.
     */
    private Command primaryCommand;
    private Command secondaryCommand;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private int lineHeight = 11;
    private int visibleRows;
    private Image upArrowImage;
    private Image downArrowImage;
    /**
     * softKeyOffsetX, softKeyY and softKeyPadding place the two soft-key labels at the bottom
     * corners.
     */
    private int softKeyOffsetX;
    int softKeyY;
    private int softKeyPadding;
    /**
     * run loops only while this is its current thread, so replacing or clearing the reference ends
     * the loop at its next check.
     */
    private Thread animationThread;
    private Image bottomBarImage;
    /**
     * Offset of the selector image from the item centre; the constructor changes both values.
     */
    private byte selectorX = 5;
    private byte selectorY = 5;
    /**
     * Shared with the animation thread; showNotify sets it before notifying, so a parked run loop
     * wakes into the repaint branch.
     */
    private boolean visible;
    private Image selectorImage;
    /**
     * Cycles 0, 1, 2 on each repaint tick.
     */
    private byte animationFrame = 0;

    /**
     * Moves the visible window so it contains selectedIndex, keeping it visibleRows tall where the
     * list allows. With 6 items and rows 0..3 showing, moving down to 4 gives 1..4; wrapping up
     * from 0 to 5 also takes the second branch and gives 2..5. When the window is shorter than
     * visibleRows, the third branch moves topIndex up by one. The final clamps keep both ends
     * inside 0..itemCount-1.
     */
    private void clampScroll() {
        if (this.selectedIndex < this.topIndex) {
            this.topIndex = this.selectedIndex;
            this.bottomIndex = this.topIndex + this.visibleRows - 1;
        } else if (this.selectedIndex > this.bottomIndex) {
            this.bottomIndex = this.selectedIndex;
            this.topIndex = this.bottomIndex - this.visibleRows + 1;
        } else if (this.bottomIndex - this.topIndex < this.visibleRows - 1) {
            this.topIndex--;
        }

        if (this.bottomIndex >= this.itemCount) {
            this.bottomIndex = this.itemCount - 1;
        }

        if (this.topIndex < 0) {
            this.topIndex = 0;
        }
    }

    /**
     * Maps four fixed rectangles to absolute rows 0 to 3, whatever topIndex is, and two bottom
     * corners to soft keys, then replays them through keyPressed with the codes -5, -6 and -7.
     * What those codes trigger depends on game.leftSoftKey, game.rightSoftKey and the device's
     * getGameAction mapping. The rectangles do not overlap, so a touch hits at most one. A row
     * touch changes selectedIndex even if the replayed code does nothing.
     */
    public final void pointerPressed(int x, int y) {
        if (x >= 73 && x <= 163) {
            if (y >= 145 && y <= 162) {
                selectedIndex = 0;
                keyPressed(-5);
            }
        }
        if (x >= 85 && x <= 160) {
            if (y >= 185 && y <= 205) {
                selectedIndex = 1;
                keyPressed(-5);
            }
        }
        if (x >= 79 && x <= 157) {
            if (y >= 220 && y <= 240) {
                selectedIndex = 2;
                keyPressed(-5);
            }
        }
        if (x >= 76 && x <= 160) {
            if (y >= 260 && y <= 280) {
                selectedIndex = 3;
                keyPressed(-5);
            }
        }
        if (x >= 10 && x <= 55) {
            if (y >= 290 && y < 320) {
                keyPressed(-6);
            }
        }
        if (x >= 188 && x <= 225) {
            if (y >= 290 && y <= 320) {
                keyPressed(-7);
            }
        }
    }

    /**
     * Mirrors pointerPressed through keyReleased, so releasing over a row also moves the
     * selection.
     */
    public final void pointerReleased(int x, int y) {
        if (x >= 73 && x <= 163) {
            if (y >= 145 && y <= 162) {
                selectedIndex = 0;
                keyReleased(-5);
            }
        }
        if (x >= 85 && x <= 160) {
            if (y >= 185 && y <= 205) {
                selectedIndex = 1;
                keyReleased(-5);
            }
        }
        if (x >= 79 && x <= 157) {
            if (y >= 220 && y <= 240) {
                selectedIndex = 2;
                keyReleased(-5);
            }
        }
        if (x >= 76 && x <= 160) {
            if (y >= 260 && y <= 280) {
                selectedIndex = 3;
                keyReleased(-5);
            }
        }
        if (x >= 10 && x <= 55) {
            if (y >= 290 && y <= 320) {
                keyReleased(-6);
            }
        }
        if (x >= 188 && x <= 225) {
            if (y >= 290 && y <= 320) {
                keyReleased(-7);
            }
        }
    }

    /**
     * Handles the soft keys first, then arrow navigation, in one pass. While the exit prompt is
     * up, left or fire quits and right dismisses it. A code can take effect in both parts, since
     * getGameAction is checked again in the switch.
     */
    public final void keyPressed(int code) {
        if (code == this.game.leftSoftKey || getGameAction(code) == Canvas.FIRE) {
            if (this.game.exitRequested) {
                // If the exit confirmation is showing, this key confirms the exit
                this.game.destroyApp(true);
            } else if (this.primaryCommand != null && this.commandListener != null) {

                // Records the current window on the game and clears mainMenuShown before the
                // command runs, so the listener already sees the flag as false.
                if (this.game.mainMenuShown) {
                    this.game.savedTopIndex = this.topIndex;
                    this.game.savedBottomIndex = this.bottomIndex;
                    this.game.mainMenuShown = false;
                }

                this.commandListener.commandAction(this.primaryCommand, this);
            }
        } else if (code == this.game.rightSoftKey) {

            // Cancels the exit prompt; the next repaint tick draws the normal menu again.
            if (this.game.exitRequested) {
                this.game.exitRequested = false;
            } else if (this.secondaryCommand != null && this.commandListener != null) {
                this.commandListener.commandAction(this.secondaryCommand, this);
            }
        }

        switch (getGameAction(code)) {
            case Canvas.UP:
                // The itemCount check avoids a modulo by zero on an empty menu.
                if (this.itemCount > 0) {
                    // Wraps to the last item. With 4 items, moving up from 0 gives ((-1 % 4) + 4)
                    // % 4 = 3; adding itemCount cancels Java's negative remainder.
                    this.selectedIndex = ((this.selectedIndex - 1) % this.itemCount + this.itemCount) % this.itemCount;
                    this.clampScroll();
                }
                break;
            case Canvas.DOWN:
                if (this.itemCount > 0) {
                    // Wraps from the last item back to 0.
                    this.selectedIndex = (this.selectedIndex + 1) % this.itemCount;
                    this.clampScroll();
                }
                break;
        }
    }

    /**
     * The title is ignored, and the layout is set for 240x320 whatever the real canvas size.
     */
    public MenuCanvas(String title, TheHammerPrince game) {
        System.out.println("inside A menu");
        setFullScreenMode(true);
        this.game = game;

        this.screenWidth = 240;
        this.screenHeight = 320;
        this.firstItemY = 145;
        this.rowHeight = this.screenHeight / 12;
        this.visibleRows = 4;
        this.softKeyOffsetX = 17;
        this.softKeyY = this.screenHeight - 18;
        this.softKeyPadding = 6;

        // These replace the initial values of 5, so the selector image is centred 6 px right of
        // and 8 px below each item centre.
        selectorX = 6;
        selectorY = 8;

    }

    /**
     * Runs each time the canvas becomes current: it stops tracks 1 and 4, frees other screens'
     * images, loads any of its own that are missing, then starts or wakes the animation thread.
     */
    public final void showNotify() {
        this.game.stopTrack(1);
        this.game.stopTrack(4);
        setFullScreenMode(true);

        // Ends the welcome thread and drops the other screens' images before loading this menu's
        // images, to lower peak memory.
        if (this.game.welcomeScreen.thread != null) {
            // Only the reference is cleared; the thread itself is not interrupted here.
            this.game.welcomeScreen.thread = null;
        }

        this.game.welcomeScreen.releaseMenuImages();
        this.game.welcomeScreen.releaseAllImages();
        this.game.textScreen.releaseImages();
        this.game.gameState.releaseImages();

        try {
            // Each image loads only if null, so a show after hideNotify reloads all five, while a
            // show without a hide reuses them.
            if (this.backgroundImage == null) {
                this.backgroundImage = Image.createImage("/menu.jpg");
            }

            if (this.selectorImage == null) {
                this.selectorImage = Image.createImage("/menuSelbar.png");
            }

            if (this.upArrowImage == null) {
                this.upArrowImage = Image.createImage("/upArrow.png");
            }

            if (this.downArrowImage == null) {
                this.downArrowImage = Image.createImage("/downArrow.png");
            }

            if (this.bottomBarImage == null) {
                this.bottomBarImage = Image.createImage("/botumBar.png");
            }
        } catch (Exception imageLoadException) {
        }

        // A failed load leaves that image null; paint falls back to a white fill for the
        // background and skips the other missing images.
        this.visible = true;
        // The thread is created once; later shows wake it with notify on this canvas's monitor,
        // which is where run waits.
        if (this.animationThread == null) {
            this.animationThread = new Thread(this);
            this.animationThread.start();
        } else {
            synchronized (this) {
                this.notify();
            }
        }
    }

    /**
     * Clearing visible makes run park in wait on its next pass; the images are dropped as well, so
     * the next showNotify reloads them.
     */
    public final void hideNotify() {
        this.visible = false;
        this.releaseImages();
    }

    public final void releaseImages() {
        this.upArrowImage = null;
        this.downArrowImage = null;
        this.backgroundImage = null;
        this.selectorImage = null;
        this.bottomBarImage = null;
        // Asks the VM to collect now, so the dropped images can be reclaimed before another screen
        // loads its own.
        System.gc();
    }

    /**
     * Repaints about every 120 ms while visible and otherwise waits until notified. Any exception,
     * including an interrupt, is swallowed and the loop carries on.
     */
    public final void run() {
        while (Thread.currentThread() == this.animationThread) {
            try {
                if (this.visible) {
                    this.animationFrame++;
                    if (this.animationFrame == 3) {
                        this.animationFrame = 0;
                    }

                    this.repaint();
                    synchronized (this) {
                        // wait with a timeout rather than sleep lets a notify cut the delay short.
                        this.wait(120L);
                    }
                } else {
                    synchronized (this) {
                        // Visibility is checked again under the lock, so a showNotify that set
                        // visible and notified since the outer check is not missed.
                        if (!this.visible) {
                            this.wait();
                        }
                    }
                }
            } catch (Exception animationException) {
            }
        }
    }

    /**
     * Draws rows topIndex to bottomIndex, the first centred at y 145 and each next one 37 pixels
     * lower, so the third visible row sits at 145 + 2 * 37 = 219. When the exit prompt is up, it
     * draws only the question and the Yes and No labels and returns. Any exception is swallowed,
     * so a bad index ends the frame early.
     */
    public final void paint(Graphics g) {
        try {
            g.setFont(this.font);
            int blockItems = 0;

            if (this.backgroundImage != null) {
                g.drawImage(this.backgroundImage, 0, 0, this.anchorFlags);

            } else {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            }


            if (this.game.exitRequested) {
                BitmapFont.drawText(g, "Do you want to Exit ?", this.screenWidth / 2, this.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                if (this.bottomBarImage != null) {
                    g.drawImage(this.bottomBarImage, 0, this.screenHeight - this.bottomBarImage.getHeight(), 0);
                }
                // Yes sits over the left soft key and No over the right, matching keyPressed,
                // where the left key confirms.
                BitmapFont.drawText(g, "Yes", this.softKeyOffsetX + this.softKeyPadding, this.softKeyY, Graphics.BOTTOM | Graphics.LEFT);
                BitmapFont.drawText(g, "No", this.screenWidth - this.softKeyOffsetX - this.softKeyPadding, this.softKeyY, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            }

            g.setColor(0, 0, 0);

            int index;
            // blockItems counts rows drawn so far, so positions are relative to the window, not to
            // item indexes.
            for (index = this.topIndex; index <= this.bottomIndex; ++index) {
                if (this.selectedIndex == index) {
                    if (this.selectorImage != null) {
                        // The selector is drawn before the text, so the label appears on top of
                        // it.
                        g.drawImage(this.selectorImage, this.screenWidth / 2 + this.selectorX, this.firstItemY + blockItems * (this.lineHeight + this.rowHeight) + this.selectorY, Graphics.HCENTER | Graphics.VCENTER);
                    }

                    BitmapFont.drawText(g, this.items[index], this.screenWidth / 2, this.firstItemY + blockItems * (this.lineHeight + this.rowHeight), Graphics.HCENTER | Graphics.VCENTER);

                } else {
                    BitmapFont.drawText(g, this.items[index], this.screenWidth / 2, this.firstItemY + blockItems * (this.lineHeight + this.rowHeight), Graphics.HCENTER | Graphics.VCENTER);
                }

                ++blockItems;
            }

            g.setColor(0, 0, 0);
            if (this.bottomBarImage != null) {
                g.drawImage(this.bottomBarImage, 0, this.screenHeight - this.bottomBarImage.getHeight(), 0);
            }

            String label;
            // Labels come from the commands, so changing a command's label changes the soft-key
            // text.
            if (this.primaryCommand != null) {
                label = this.primaryCommand.getLabel();
                BitmapFont.drawText(g, label, this.softKeyOffsetX, this.softKeyY, Graphics.BOTTOM | Graphics.LEFT);
            }

            if (this.secondaryCommand != null) {
                label = this.secondaryCommand.getLabel();
                BitmapFont.drawText(g, label, this.screenWidth - this.softKeyOffsetX - this.softKeyPadding, this.softKeyY, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Compares by reference; a command that matches neither stored one is ignored.
     */
    public final void removeCommand(Command command) {
        if (command == this.primaryCommand) {
            this.primaryCommand = null;
        } else if (command == this.secondaryCommand) {
            this.secondaryCommand = null;
        }
    }

    public final void addCommand(Command command) {
        int commandType = command.getCommandType();
        // BACK, CANCEL and EXIT commands become the secondary command; every other type replaces
        // the primary one. Only one command of each kind is kept.
        if (commandType != Command.BACK && commandType != Command.CANCEL && commandType != Command.EXIT) {
            this.primaryCommand = command;
        } else {
            this.secondaryCommand = command;
        }
    }

    public final void setCommandListener(CommandListener listener) {
        this.commandListener = listener;
    }

    /**
     * The items array has 10 slots, so an eleventh call throws ArrayIndexOutOfBoundsException.
     */
    public final void addItem(String item) {
        this.items[this.itemCount] = item;
        this.itemCount++;

        // KEEP SCROLL VALID
        if ((this.bottomIndex - this.topIndex) < (this.visibleRows - 1) && this.bottomIndex < this.itemCount - 1) {
            this.bottomIndex++;
        }
    }

    /**
     * Does nothing; no title is drawn.
     */
    public final void setTitle(String title) {
    }

    // Always removes the first item; the index argument is not used.
    public final void removeItem(int index) {
        // An empty list returns before the scroll window is touched.
        if (this.itemCount <= 0) {
            return;
        }

        for (int i = 0; i < this.itemCount - 1; i++) {
            // Shifts every item after the first left by one.
            this.items[i] = this.items[i + 1];
        }

        // The vacated last slot is cleared so it holds no stale reference.
        this.items[this.itemCount - 1] = null;
        this.itemCount--;

        // clampScroll then pulls bottomIndex back inside the shorter list.
        clampScroll();
        repaint();
    }
}
