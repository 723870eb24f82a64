/*
 * Startup screen that shows a logo, asks whether to enable sound, then shows a front image until a
 * key or touch moves on. A background thread advances the state field every 100 ms while the
 * canvas is visible. State 0 shows the logo for 15 ticks, state 1 shows the prompt for 15 more,
 * state 2 waits for the answer, and state 3 counts to 10. keyPressed writes the answer to
 * prince.options.soundMuted and switches to state 3, after which a later key calls
 * prince.refreshMenuState. paint loads each state's image on first use.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class WelcomeCanvas extends Canvas implements Runnable {

    private TheHammerPrince prince;
    /**
     * Created with the canvas and started once by showNotify; run keeps looping only while this is
     * the current thread.
     */
    Thread thread = new Thread(this);
    private boolean threadStarted;
    /**
     * Written by the UI thread in showNotify and hideNotify and read by the animation thread;
     * volatile makes each change visible to the loop.
     */
    private volatile boolean visible;
    private boolean promptReady;
    /**
     * Also holds the sound answer: it stays true for Yes and is set false for No, and soundMuted
     * is set to its negation.
     */
    private boolean pulsing;
    private int frame;
    private Image frontImage;
    private Image logoImage;
    private Image menuImage;
    private Font font;
    private byte state;
    private boolean soundChoiceMade;
    private Image barImage;
    /**
     * Static layout size, set to 240 by 320 by the constructor.
     */
    static int screenWidth;
    static int screenHeight;
    private int margin;
    private int buttonY;
    private byte yOffset;
    private byte buttonOffset;

    public WelcomeCanvas(TheHammerPrince prince) {
        threadStarted = false;
        promptReady = false;
        pulsing = true;
        frame = 1;
        state = 0;
        yOffset = 10;
        buttonOffset = 6;
        System.out.println("inside welcomecanvas");
        this.setFullScreenMode(true);
        this.prince = prince;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        screenWidth = 240;
        screenHeight = 320;
        // With the fixed size, margin is 240/14 = 17, buttonY is 302, yOffset is -10 and
        // buttonOffset is 6.
        this.margin = this.screenWidth / 14;
        this.buttonY = this.screenHeight - 18;
        this.yOffset = (byte) (this.screenHeight > 320 ? 10 : -10);
        this.buttonOffset =(byte) (this.screenWidth > 240 ? 8 : 6);
    }

    public final void hideNotify() {
        this.prince.stopTrack(1);
        this.visible = false;
        this.releaseAllImages();
    }

    public final void showNotify() {
        this.setFullScreenMode(true);
        try {
            if (this.barImage == null) {
                this.barImage = Image.createImage("/botumBar.png");
            }
        } catch (Exception e) {
        }
        // Both threadStarted and isAlive guard against starting the thread again when the screen
        // is shown a second time.
        if (!this.threadStarted && !this.thread.isAlive()) {
            this.thread.start();
        }
        this.visible = true;
    }

    public final void releaseMenuImages() {
        this.menuImage = null;
        this.barImage = null;
        System.gc();
    }

    public final void releaseAllImages() {
        this.frontImage = null;
        this.logoImage = null;
        this.menuImage = null;
        this.barImage = null;
        System.gc();
    }

    /**
     * Ticks about every 100 ms while visible; the wait happens only inside the visible branch.
     * Exceptions are swallowed, so the loop carries on.
     */
    public final void run() {
        while (Thread.currentThread() == this.thread) {
            this.threadStarted = true;
            try {
                if (this.visible) {
                    switch (state) {
                        case 0: {
                            this.frame++;
                            // After 15 ticks of the logo (about 1.5 s), the prompt state begins.
                            if (this.frame >= 15) {
                                this.state = 1;
                                this.frame = 0;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            this.frame++;
                            // promptReady is set only here, so answers are accepted only after
                            // both 15-tick phases.
                            if (this.frame >= 15) {
                                this.promptReady = true;
                                this.state = 2;
                                this.frame = 0;
                                break;
                            }
                            break;
                        }
                        case 2: {
                            // While pulsing, frame cycles through 0, 1 and 2.
                            if (this.pulsing) {
                                this.frame++;
                                if (this.frame > 2) {
                                    this.frame = 0;
                                    break;
                                }
                            }
                            break;
                        }
                        case 3: {
                            // Counts up to 10 and then holds. keyPressed and the touch handlers
                            // need frame above 5, about six ticks after the answer, before moving
                            // on.
                            if (this.frame < 10) {
                                ++this.frame;
                                break;
                            }
                            break;
                        }
                    }
                    this.repaint();
                    synchronized (this) {
                        this.wait(100L);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public final void pointerPressed(int x, int y) {
        // Touch areas assume the 240 by 320 layout. The left area sends leftSoftKey ("Yes") and
        // the right one rightSoftKey ("No").
        if (x >= 10 && x <= 50 && y >= 290 && y <= 320) {
            System.out.println("sound yes");
            this.keyPressed(this.prince.leftSoftKey);
        }
        if (x >= 190 && x <= 230 && y >= 290 && y <= 320) {
            System.out.println("sound No");
            this.keyPressed(this.prince.rightSoftKey);
        }
        // After the answer, a touch anywhere sends key -5 once frame exceeds 5.
        if (x >= 0 && x <= 240 && y >= 0 && y <= 320 && this.soundChoiceMade) {
            if (this.frame > 5) {
                this.keyPressed(-5);
            }
        }
    }

    public final void pointerReleased(int x, int y) {
        if (x >= 10 && x <= 50 && y >= 290 && y <= 320) {
            this.keyReleased(this.prince.leftSoftKey);
        }
        if (x >= 190 && x <= 230 && y >= 290 && y <= 320) {
            this.keyReleased(this.prince.rightSoftKey);
        }
        if (x >= 0 && x <= 240 && y >= 0 && y <= 320 && this.soundChoiceMade) {
            if (this.frame > 5) {
                this.keyReleased(-5);
            }
        }
    }

    public final void keyPressed(int key) {
        // Yes means the left soft key or fire, accepted only while the prompt is ready. pulsing is
        // still true here, so sound stays unmuted.
        if ((key == this.prince.leftSoftKey || key == this.prince.fireKey) && this.promptReady) {
            this.soundChoiceMade = true;
            this.state = 3;
            // The prompt's images are freed as soon as an answer is taken.
            this.releaseMenuImages();
            this.promptReady = false;
            this.prince.options.soundMuted = !this.pulsing;
        }
        else if (key == this.prince.rightSoftKey && this.promptReady) {
            this.soundChoiceMade = true;
            this.state = 3;
            this.releaseMenuImages();
            this.promptReady = false;
            // Clearing pulsing makes soundMuted true.
            this.pulsing = false;
            this.prince.options.soundMuted = !this.pulsing;
        }
        else if (this.soundChoiceMade && this.frame > 5) {
            this.frame = 0;
            this.prince.refreshMenuState();
        }
    }

    public final void paint(Graphics graphics) {
        try {
            graphics.setFont(this.font);
            switch (this.state) {
                case 0: {
                    if (this.logoImage == null) {
                        this.logoImage = Image.createImage("/logo-m-appslab.png");
                    }
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(this.logoImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                }
                case 2:
                case 1: {
                    if (this.menuImage == null) {
                        this.menuImage = Image.createImage("/menu.jpg");
                    }
                    if (this.menuImage != null) {
                        graphics.drawImage(this.menuImage, 0, 0, 0);
                    }
                    graphics.setColor(255, 255, 255);
                    // The prompt text sits at y = 160 - 10 + 20 = 170.
                    BitmapFont.drawText(graphics, "Enable Sound ?", screenWidth / 2,  this.screenHeight / 2 + this.yOffset+20, Graphics.TOP | Graphics.HCENTER);
                    if (this.barImage != null) {
                        graphics.drawImage(this.barImage, 0, this.screenHeight - this.barImage.getHeight(), 0);
                    }
                    // "Yes" is left-anchored at 17+6 = 23 and "No" right-anchored at 240-17-6 =
                    // 217, both bottom-anchored at y=302.
                    BitmapFont.drawText(graphics, "Yes", this.margin + this.buttonOffset, this.buttonY, Graphics.BOTTOM | Graphics.LEFT);
                    BitmapFont.drawText(graphics, "No", this.screenWidth - this.margin - this.buttonOffset, this.buttonY, Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                }
                case 3: {
                    if (this.menuImage != null) {
                        this.menuImage = null;
                    }
                    if (this.frontImage == null) {
                        this.frontImage = Image.createImage("/front.jpg");
                    }
                    // Every state-3 repaint asks prince to play track 1; hideNotify stops it.
                    this.prince.playTrack(1);
                    if (this.frontImage != null) {
                        graphics.drawImage(this.frontImage, 0, 0, 0);
                    }
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("Touch screen to continue", this.screenWidth / 2, 17, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
            }
        } catch (Exception e) {
            // If loading or drawing an image throws, a plain text line is drawn in place of the
            // state's content.
            BitmapFont.drawText(graphics, "This is splash Screen", 0, this.screenHeight / 2, Graphics.LEFT | Graphics.TOP);

        }
    }
}
