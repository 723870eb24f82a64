/*
 * Draws text with a proportional bitmap font whose printable-ASCII glyphs sit side by side in one
 * strip image. load must run before drawText: it computes each glyph's x position in the strip
 * from the width table and loads the image. stringWidth sums character advances so drawText can
 * shift the start point for right or centred anchors. Each glyph is drawn by clipping to its cell
 * and drawing the whole strip shifted left by that glyph's offset.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    private static Image fontImage;
    /**
     * Advance widths in pixels for character codes 33 through 126, indexed by code minus 33.
     */
    private static byte[] charWidths = new byte[] {
        6,8,10,9,14,12,4,5,5,9,9,5,5,5,7,9,
        9,9,9,9,9,9,9,9,9,5,5,9,9,9,7,14,
        11,10,10,11,9,9,11,12,7,6,10,9,15,12,12,10,
        12,10,8,9,12,10,15,10,9,9,5,7,5,9,7,4,
        9,10,8,10,9,6,9,10,5,5,9,5,15,10,10,10,
        10,7,8,7,10,8,13,9,8,8,6,9,6,9};

    private static short[] charOffsets = new short[charWidths.length];
    private static int spaceWidth = 4;
    private static int tabWidth = 8;

    /**
     * Space and tab use fixed widths, and every other character outside 33..126 advances by zero.
     */
    private static int charWidth(char ch) {
        if (ch > 32 && ch < 127) {
            return charWidths[ch - 33];
        } else if (ch == ' ') {
            return spaceWidth;
        } else if (ch == '\t') {
            return tabWidth;
        } else {
            return 0;
        }
    }

    static void load() {
        System.out.println("inside Afont11");
        try {
            charOffsets[0] = 0;
            // Running sum of widths, so each glyph starts where the previous one ends: index 1
            // gets 6 and index 2 gets 6+8 = 14.
            for (int i = 1; i < charWidths.length; i++) {
                charOffsets[i] = (short) (charOffsets[i - 1] + charWidths[i- 1]);
            }
            fontImage = Image.createImage("/font16_white_bold..png");
        }
        catch (Exception ex) {
            return;
        }
    }

    static int stringWidth(String text) {
        int width = 0;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    static void drawText(Graphics g, String text, int x, int y, int anchor) {
        int horizontal = 0;
        // LEFT is tested first, and with no horizontal bit the text starts at x. Vertical bits are
        // ignored, so y is always the top of the glyphs.
        if ((Graphics.LEFT & anchor) != 0) {
            horizontal = 1;
        } else if ((Graphics.RIGHT & anchor) != 0) {
            horizontal = 2;
        } else if ((Graphics.HCENTER & anchor) != 0) {
            horizontal = 3;
        }
        int xpos = x;
        switch (horizontal) {
            case 1: {
                break;
            }
            case 2: {
                xpos = x - stringWidth(text);
                break;
            }
            case 3: {
                // For example, "AB" is 11+10 = 21 wide, so centring it on x=120 starts it at
                // 120-10 = 110.
                xpos = x - stringWidth(text) / 2;
                break;
            }
        }
        int width = 0;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c > 32 && c < 127) {
                g.setClip(xpos + width, y, charWidths[c - 33], fontImage.getHeight());
                g.drawImage(fontImage, xpos + width - charOffsets[c - 33], y, 0);
                width += charWidths[c - 33];
            } else {
                width += charWidth(c);
            }
        }
        // Widens the clip to a fixed area so later drawing isn't confined to the last glyph's
        // cell.
        g.setClip(0, 0, 500, 500);
    }
}
