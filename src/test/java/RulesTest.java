/*
 * Checks the rules the screens depend on: MessageCanvas text wrapping, BitmapFont widths and
 * anchors, and RangedRandom's range. The tests call this code directly, so one phone is started
 * once for the class. wrap and drawn read the results back, through private fields and an
 * offscreen image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: text wrapping, the font, and the random ranges. */
public class RulesTest {

    private static Phone phone;

    @BeforeClass
    public static void start() {
        phone = Phone.start();
    }

    @AfterClass
    public static void stop() {
        phone.stop();
    }

    /**
     * Wraps the text on the shared page, then keeps only the first lineCount entries of its lines
     * array.
     */
    private static String[] wrap(String text) {
        MessageCanvas page = phone.midlet.textScreen;
        page.wrapText(text);
        String[] lines = (String[]) Phone.get(page, "lines");
        return Arrays.copyOf(lines, (Integer) Phone.get(page, "lineCount"));
    }

    @Test
    public void wrapTextBreaksAtNewlinesMovesWholeWordsAndSplitsLongOnes() {
        // Each newline ends a line and an empty line stays as "". The last line keeps a trailing
        // space.
        assertEquals(Arrays.asList("one", "two", "", "three "), Arrays.asList(wrap("one\ntwo\n\nthree")));

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // The width the test treats as usable for a line: 240 minus the width of M minus 100.
        int width = 240 - font.stringWidth("M") - 100;
        String word = "ab";
        // The word grows until two copies with a space no longer fit, so each line can hold
        // exactly one copy.
        while (font.stringWidth(word + " " + word) <= width) {
            word += "c";
        }
        String[] moved = wrap(word + " " + word + " " + word);
        assertEquals("a word that does not fit moves whole", Arrays.asList(word + " ", word + " ", word + " "),
                Arrays.asList(moved));

        StringBuilder longWord = new StringBuilder();
        // More than twice the width, so the word needs at least three lines.
        while (font.stringWidth(longWord.toString()) <= 2 * width) {
            longWord.append('W');
        }
        String[] split = wrap(longWord.toString());
        assertTrue("an over-long word is split", split.length >= 3);
        StringBuilder joined = new StringBuilder();
        for (String line : split) {
            assertTrue(line, font.stringWidth(line.trim()) <= width);
            joined.append(line);
        }
        // Joining the lines gives the word plus one trailing space, so splitting drops no
        // character.
        assertEquals(longWord + " ", joined.toString());
    }

    @Test
    public void nextInRangeStaysInItsInclusiveRange() {
        RangedRandom random = new RangedRandom();
        // Includes a range that crosses zero and a one-value range, 5 to 5.
        int[][] ranges = {{350, 352}, {-10, 10}, {5, 5}};
        for (int[] range : ranges) {
            boolean lowest = false;
            boolean highest = false;
            for (int i = 0; i < 3000; i++) {
                int n = random.nextInRange(range[0], range[1]);
                assertTrue(n + " in " + Arrays.toString(range), n >= range[0] && n <= range[1]);
                // For a range starting below zero, the low end looked for is 0.
                lowest |= n == Math.max(range[0], 0);
                highest |= n == range[1];
            }
            assertTrue("both ends are drawn", lowest && highest);
        }
    }

    /** Draws the text in white on black and returns the first and last lit column of row y + 8. */
    private static int[] drawn(String text, int x, int anchor) {
        // The strip is filled black, so any white pixel in the sampled row comes from the text.
        Image image = Image.createImage(240, 32);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 32);
        BitmapFont.drawText(g, text, x, 8, anchor);
        int[] row = new int[240];
        // Reads row 16, which is 8 below the text's y of 8.
        image.getRGB(row, 0, 240, 0, 16, 240, 1);
        int first = -1;
        int last = -1;
        for (int i = 0; i < 240; i++) {
            if ((row[i] & 0xFFFFFF) == 0xFFFFFF) {
                last = i;
                if (first < 0) {
                    first = i;
                }
            }
        }
        // The end is exclusive. With nothing lit the result is {-1, 0}.
        return new int[] {first, last + 1};
    }

    @Test
    public void fontWidthsAndAnchors() {
        // Worked widths: A 11, b 10, space 4, tab 8, c 8, é 0, total 41.
        assertEquals("glyphs, space and tab", 11 + 10 + 4 + 8 + 8 + 0, BitmapFont.stringWidth("Ab \tc\u00e9"));
        int w = BitmapFont.stringWidth("Score");
        // w is 42, so LEFT gives 100 to 142, RIGHT gives 58 to 100 and HCENTER gives 79 to 121.
        assertEquals(8 + 8 + 10 + 7 + 9, w);
        assertEquals("left", Arrays.toString(new int[] {100, 100 + w}), Arrays.toString(drawn("Score", 100, 4)));
        assertEquals("right ends at x", Arrays.toString(new int[] {100 - w, 100}),
                Arrays.toString(drawn("Score", 100, 8)));
        assertEquals("centre halves down", Arrays.toString(new int[] {100 - w / 2, 100 - w / 2 + w}),
                Arrays.toString(drawn("Score", 100, 1)));
        // 32 is Graphics.BOTTOM, which has no horizontal bit, so the text draws as LEFT.
        assertEquals("no horizontal bit is left", Arrays.toString(drawn("Score", 100, 4)),
                Arrays.toString(drawn("Score", 100, 32)));
        assertEquals("LEFT wins over RIGHT and HCENTER", Arrays.toString(drawn("Score", 100, 4)),
                Arrays.toString(drawn("Score", 100, 4 | 8 | 1)));
        assertEquals("RIGHT wins over HCENTER", Arrays.toString(drawn("Score", 100, 8)),
                Arrays.toString(drawn("Score", 100, 8 | 1)));
        // The glyph spans 100 to 106, so its leftmost column is lit in row 16.
        assertEquals("a glyph at the strip's left edge is drawn full height", Arrays.toString(new int[] {100, 106}),
                Arrays.toString(drawn("!", 100, 4)));
    }
}
