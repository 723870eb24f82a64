/*
 * Full-screen message screen on a fixed 240 by 320 layout. It paints a menu background, an
 * optional title line, and one of three things chosen from prince.gameState and
 * prince.currentScreen: scrollable wrapped text, a single total score, or a per-level score
 * breakdown. wrapText splits a string into the lines array; paint draws those lines from
 * scrollOffset down to the panel bottom and records lastVisibleLine, which keyPressed and
 * pointerPressed read to decide whether scrolling down is allowed. Commands sit in two local
 * slots, and the left one is sent to the stored listener. showNotify loads images lazily and
 * hideNotify frees them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageCanvas extends Canvas {

    /**
     * Title drawn centred near the top when not null; it is package-visible and nothing in this
     * class assigns it.
     */
    String message;
    /**
     * Wrapped lines, starting with five slots; ensureCapacity grows the array by five at a time.
     */
    private String[] lines;
    /**
     * Number of lines produced by wrapText; a value of exactly 1 makes paint centre that single
     * line.
     */
    private int lineCount;
    /**
     * Index of the first line paint draws; wrapText resets it to 0.
     */
    private int scrollOffset;
    private int totalLines;
    /**
     * One past the index of the last line drawn in the latest paint; scrolling down is allowed
     * only while totalLines exceeds it.
     */
    private int lastVisibleLine;
    private int width;
    private int height;
    private int drawnCount;
    private int textY;
    private Command leftCommand;
    private Command rightCommand;
    private CommandListener commandListener;
    private Image background;
    private Image selectionBar;
    /**
     * The arrow images are static, so loading or releasing them affects every instance.
     */
    private static Image upArrow;
    private static Image downArrow;
    private int lineSpacing;
    private int textX;
    private int panelTop;
    private int bottomMargin;
    private int arrowX;
    private int arrowY;
    private int hintX;
    private int hintY;
    private int messageY;
    private TheHammerPrince prince;
    private Font font;
    private Image bottomBar;
    private byte iconOffsetX;
    private byte iconOffsetY;
    private byte messageTextOffset;
    private byte statsOffset;

    /**
     * The layout is fixed at 240 by 320, so every "> 320" and "> 240" test takes its second value.
     * messageY becomes 320-340 = -20, which puts the title at -20+101 = 81 and the top of the
     * selection bar at -20+87 = 67.
     */
    public MessageCanvas(TheHammerPrince prince) {
        lines = new String[] {null, null, null, null, null};
        iconOffsetX = 6;
        iconOffsetY = 87;
        messageTextOffset = 101;
        statsOffset = -10;
        System.out.println("inside Aform");
        this.setFullScreenMode(true);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.prince = prince;
        width = 240;
        height = 320;
        textX = 25;
        panelTop = 130;
        bottomMargin = 80;
        lineSpacing = 15;
        iconOffsetX = (byte) (width > 240 ? 8 : 6);
        arrowX = (width / 2) - 10;
        arrowY = height - 1;
        hintX = 25;
        hintY = height - 18;
        messageY = height > 320 ? (height - 480) - 140 : height - 340;
        iconOffsetY = (byte) (height > 320 ? 113 : 87);
        messageTextOffset = (byte) (height > 320 ? 136 : 101);
        statsOffset = (byte) (height > 320 ? 10 : -10);
    }

    public final void paint(Graphics graphics) {
        try {
            graphics.setFont(font);
            textY = 1;
            drawnCount = 0;
            if (background != null) {
                // Anchor flags are borrowed from the menu screen so both screens place the
                // background the same way.
                graphics.drawImage(background, 0, 0, prince.menuScreen.anchorFlags);
            } else {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, width, height);
            }
            if (message != null) {
                if (selectionBar != null) {
                    graphics.drawImage(selectionBar, (width / 2) + iconOffsetX, messageY + iconOffsetY, Graphics.TOP | Graphics.HCENTER);
                }
                BitmapFont.drawText(graphics, message, width / 2, messageY + messageTextOffset, Graphics.VCENTER | Graphics.HCENTER);
            }
            textY = 13;
            // Until the score is recorded, screen 120 shows only the total score and every other
            // screen shows the wrapped text.
            if (!prince.gameState.scoreRecorded) {
                if (prince.currentScreen == 120) {
                    // Centred horizontally at y = 320/2 - 10 = 150.
                    BitmapFont.drawText(graphics, "" + prince.gameState.totalScore, width / 2, height / 2 + statsOffset, Graphics.TOP | Graphics.HCENTER);
                } else {
                    textY = panelTop + 10;
                    // A single line is centred; more lines are left-aligned at textX and can
                    // scroll.
                    if (lineCount == 1) {
                        BitmapFont.drawText(graphics, lines[0], width / 2, textY, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        drawnCount = scrollOffset;
                        // Lines are drawn 15 pixels apart from y=140 while the next step stays
                        // above 320-80 = 240, that is while textY < 225. So at most six lines
                        // show, at 140, 155, 170, 185, 200 and 215.
                        while (drawnCount < lineCount && textY + lineSpacing < height - bottomMargin) {
                            BitmapFont.drawText(graphics, lines[drawnCount], textX, textY, Graphics.LEFT | Graphics.TOP);
                            textY += lineSpacing;
                            drawnCount++;
                        }
                        // Kept for the scroll checks in keyPressed and pointerPressed, which run
                        // before the next paint.
                        lastVisibleLine = drawnCount;
                    }
                }
            }
            else {
                textY = panelTop + 10;
                // The three level branches differ only in the pickup label, and any other level
                // draws no breakdown. Rows are 20 pixels apart, with a black rule at +80 between
                // the "Level Up" row and the level score.
                if (prince.gameState.level == 1) {
                    BitmapFont.drawText(graphics, "Star Pts. : " + prince.gameState.pickupCount + " x " + "200" + "=" + prince.gameState.pickupBonus, textX, textY, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Life Pts. : " + prince.gameState.health + " x " + "50" + "=" + prince.gameState.healthBonus, textX, textY + 20, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Object Pts. : " + prince.gameState.score, textX, textY + 40, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Level Up : 1000", textX, textY + 60, Graphics.LEFT | Graphics.TOP);
                    graphics.setColor(0, 0, 0);
                    graphics.drawLine(textX - 3, textY + 80, width - 20, textY + 80);
                    BitmapFont.drawText(graphics, "Level Score : " + prince.gameState.totalBonus, textX, textY + 90, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Total Score : " + prince.gameState.totalScore, textX, textY + 110, Graphics.LEFT | Graphics.TOP);
                } else if (prince.gameState.level == 2) {

                    BitmapFont.drawText(graphics, "Feather Pts. : " + prince.gameState.pickupCount + " x " + "200" + "=" + prince.gameState.pickupBonus, textX, textY, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Life Pts. : " + prince.gameState.health + " x " + "50" + "=" + prince.gameState.healthBonus, textX, textY + 20, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Object Pts. : " + prince.gameState.score, textX, textY + 40, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Level Up : 1000", textX, textY + 60, Graphics.LEFT | Graphics.TOP);
                    graphics.setColor(0, 0, 0);
                    graphics.drawLine(textX - 3, textY + 80, width - 20, textY + 80);
                    BitmapFont.drawText(graphics, "Level Score : " + prince.gameState.totalBonus, textX, textY + 90, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Total Score : " + prince.gameState.totalScore, textX, textY + 110, Graphics.LEFT | Graphics.TOP);
                } else if (prince.gameState.level == 3) {
                    BitmapFont.drawText(graphics, "Seeds Pts. : " + prince.gameState.pickupCount + " x " + "200" + "=" + prince.gameState.pickupBonus, textX, textY, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Life Pts. : " + prince.gameState.health + " x " + "50" + "=" + prince.gameState.healthBonus, textX, textY + 20, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Object Pts. : " + prince.gameState.score, textX, textY + 40, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Level Up : 1000", textX, textY + 60, Graphics.LEFT | Graphics.TOP);
                    graphics.setColor(0, 0, 0);
                    graphics.drawLine(textX - 3, textY + 80, width - 20, textY + 80);
                    BitmapFont.drawText(graphics, "Level Score : " + prince.gameState.totalBonus, textX, textY + 90, Graphics.LEFT | Graphics.TOP);
                    BitmapFont.drawText(graphics, "Total Score : " + prince.gameState.totalScore, textX, textY + 110, Graphics.LEFT | Graphics.TOP);
                }
            }
            if (bottomBar != null) {
                // The bottom bar is aligned to the screen's bottom edge using its own height.
                graphics.drawImage(bottomBar, 0, height - bottomBar.getHeight(), 0);
            }
            if (leftCommand != null) {
                BitmapFont.drawText(graphics, "", hintX, hintY, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (upArrow != null) {
                // arrowX is 240/2 - 10 = 110, so the up arrow is centred at 105 and the down arrow
                // at 115 plus its own width.
                graphics.drawImage(upArrow, arrowX - 5, arrowY, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (downArrow != null) {
                graphics.drawImage(downArrow, arrowX + downArrow.getWidth() + 5, arrowY, Graphics.BOTTOM | Graphics.HCENTER);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Clears whichever slot holds this exact command; any other command is ignored.
     */
    public final void removeCommand(Command command) {
        if (command == leftCommand) {
            leftCommand = null;
        } else if (command == rightCommand) {
            rightCommand = null;
        }
    }

    /**
     * Overrides Canvas without calling it, so commands are held here instead of being handed to
     * the platform. CANCEL, BACK and EXIT go to the right slot and any other type to the left, and
     * a later command replaces an earlier one in the same slot.
     */
    public final void addCommand(Command command) {
        int type = command.getCommandType();
        if (type == Command.CANCEL || type == Command.BACK || type == Command.EXIT) {
            rightCommand = command;
        } else {
            leftCommand = command;
        }
    }

    /**
     * Stored locally because keyPressed calls the listener directly for the left command.
     */
    public final void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    /**
     * Greedy word wrap against labelWidth, measured with the system font. space holds the width
     * already placed on the current line and textLineWidth the width of the word being read. A
     * word that would overflow moves to a new line, and a word with no completed word before it on
     * the line is split where it overflows.
     */
    public final void wrapText(String text) {
        int startIndex = 0;
        int textLineWidth = 0;
        int space = 15;
        int labelWidth = width - font.stringWidth("M") - 100;
        // The trailing space sends the last word through the space branch, so it is added to a
        // line.
        String text2 = text + " ";
        char[] chars = text2.toCharArray();
        boolean wordCompleted = false;
        scrollOffset = 0;
        lineCount = 0;
        lines[lineCount] = "";
        for (int i = 0; i < chars.length; ++i) {
            int charWidth = font.charWidth(chars[i]);
            textLineWidth += charWidth;
            // Each \r or \n ends the current line on its own, so a \r\n pair also leaves an empty
            // line between them.
            if (chars[i] == '\r' || chars[i] == '\n') {
                lines[lineCount] += new String(chars, startIndex, i - startIndex);
                ++lineCount;
                ensureCapacity(lineCount);
                lines[lineCount] = "";
                space = 0;
                wordCompleted = false;
                textLineWidth = 0;
                startIndex = i + 1;
                continue;
            }
            if (chars[i] == ' ') {
                // A space commits the word plus the space to the current line, then measures the
                // whole line for later overflow checks.
                lines[lineCount] += new String(chars, startIndex, i - startIndex) + " ";
                textLineWidth = 0;
                space = font.stringWidth(lines[lineCount]);
                startIndex = i + 1;
                wordCompleted = true;
                continue;
            }
            // On overflow with a completed word already on the line, the partial word starts the
            // next line. Otherwise the current line takes the partial word and a new empty line
            // begins.
            if (textLineWidth + space > labelWidth) {
                if (wordCompleted) {
                    wordCompleted = false;
                    ++lineCount;
                    ensureCapacity(lineCount);
                    lines[lineCount] = new String(chars, startIndex, i - startIndex);
                } else {
                    lines[lineCount] += new String(chars, startIndex, i - startIndex);
                    ++lineCount;
                    ensureCapacity(lineCount);
                    lines[lineCount] = "";
                }
                // The new line starts measuring with the overflowing character; startIndex = i
                // keeps that character in the next chunk.
                textLineWidth = charWidth;
                space = font.stringWidth(lines[lineCount]);
                startIndex = i;
            }
        }
        // Counts the last line, so lineCount ends as a count rather than an index; for example
        // "Hi" leaves lines[0] = "Hi " and lineCount = 1.
        ++lineCount;
        ensureCapacity(lineCount);
        totalLines = lineCount;
    }

    /**
     * Called right after each lineCount increment, so the slot about to be written exists. When
     * index reaches the array length, the array grows by five and the old entries are copied over.
     */
    private void ensureCapacity(int index) {
        if (index == lines.length) {
            String[] temp = new String[lines.length + 5];
            System.arraycopy(lines, 0, temp, 0, lines.length);
            lines = temp;
            System.gc();
        }
    }

    /**
     * Maps touches to key codes for keyPressed, using fixed regions of the 240 by 320 layout.
     * After a level end, game completion or game over, the bottom 40-pixel band sends -7, and
     * anywhere in the top 280 pixels sends -6. The bottom strip then has its own zones: the left
     * corner sends -6, the right corner -7, and two middle zones scroll directly. The checks are
     * not exclusive: a touch at (200, 300) after game over sends -7 twice, and y=280 falls in both
     * bands.
     */
    protected final void pointerPressed(int x, int y) {

        if (GameCanvas.levelComplete || GameCanvas.gameComplete || GameCanvas.gameOver) {
            if (x >= 0 && x <= 240 && y >= 280 && y <= 320) {
                this.keyPressed(-7);
            }
        }
        if (x >= 0 && x <= 240 && y >= 0 && y <= 280) {
            this.keyPressed(-6);
        }
        if (x > 10 && x < 50 && y > 290 && y < 320) {
            this.keyPressed(-6);
        } else if (x > 190 && x < 240 && y > 290 && y < 320) {
            this.keyPressed(-7);
        } else if (x > 127 && x < 158 && y > 290 && y < 320) {
            // Same scroll rule as keyPressed, using lastVisibleLine from the latest paint.
            if (totalLines > lastVisibleLine) {
                scrollOffset++;
            }
        } else if (x > 90 && x < 117 && y > 290 && y < 320) {
            if (scrollOffset > 0) {
                scrollOffset--;
            }
        }

        this.repaint();
    }

    public final void keyPressed(int keyCode) {
        // DOWN scrolls only while lines remain below the last one drawn, and UP stops at offset 0.
        if (getGameAction(keyCode) == Canvas.DOWN) {
            if (totalLines > lastVisibleLine) {
                scrollOffset++;
            }
        } else if (getGameAction(keyCode) == Canvas.UP && scrollOffset > 0) {
            scrollOffset--;
        }

        // The left soft key or FIRE runs the left command, but only when both the command and the
        // listener are set.
        if ((keyCode == prince.leftSoftKey || getGameAction(keyCode) == Canvas.FIRE) && leftCommand != null && commandListener != null) {
            commandListener.commandAction(leftCommand, this);
        }

        // Repainting recalculates lastVisibleLine for the new offset.
        this.repaint();
    }

    /**
     * Stops tracks 2 and 3, frees the menu and game images, and saves the menu cursor index in
     * prince.cursorBackup before loading this screen's images.
     */
    public final void showNotify() {
        this.setFullScreenMode(true);
        this.prince.stopTrack(2);
        this.prince.stopTrack(3);
        this.prince.menuScreen.releaseImages();
        this.prince.gameState.releaseImages();
        this.prince.cursorBackup = this.prince.menuScreen.selectedIndex;
        // Each image loads only if missing. An exception skips the remaining loads, and paint
        // checks every image for null.
        try {
            if (upArrow == null) {
                upArrow = Image.createImage("/upArrow.png");
            }
            if (downArrow == null) {
                downArrow = Image.createImage("/downArrow.png");
            }
            if (this.background == null) {
                this.background = Image.createImage("/menu.jpg");
            }
            if (this.selectionBar == null) {
                this.selectionBar = Image.createImage("/menuSelbar.png");
            }
            if (this.bottomBar == null) {
                this.bottomBar = Image.createImage("/botumBar.png");
            }
        } catch (Exception e) {
        }
    }

    public final void hideNotify() {
        // Leaving the screen frees all its images; showNotify reloads them next time.
        this.releaseImages();
    }

    public final void releaseImages() {
        // Also clears the static arrows shared by every instance.
        upArrow = null;
        downArrow = null;
        background = null;
        selectionBar = null;
        bottomBar = null;
        System.gc();
    }
}
