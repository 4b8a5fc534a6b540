package gameui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font cut from a glyph strip: the strip holds the glyphs of the
 * characters from '!' on, side by side in character order, and widths[c - 33]
 * is the width of character c. A space, or a character the strip lacks,
 * advances by whiteSpace.
 */

public class TextRenderer {
    private final Image strip;
    private final int[] widths;
    private final int[] offsets;
    private final int whiteSpace;
    private final int height;

    public TextRenderer(Image strip, int[] widths, int whiteSpace, int height) {
        this.strip = strip;
        this.widths = widths;
        this.whiteSpace = whiteSpace;
        this.height = height;
        offsets = new int[widths.length];
        for (int i = 1; i < widths.length; i++) {
            offsets[i] = offsets[i - 1] + widths[i - 1];
        }
    }

    public final int lineHeight() {
        return height;
    }

    /** Width of the glyph of c in the strip, 0 when the strip lacks it. */
    final int glyphWidth(char c) {
        int index = c - 33;
        return (index >= 0 && index < widths.length) ? widths[index] : 0;
    }

    /** How far the pen moves for c. */
    int advance(char c) {
        int width = glyphWidth(c);
        return width > 0 ? width : whiteSpace;
    }

    public final int textWidth(String text) {
        return textWidth(text, 0);
    }

    private int textWidth(String text, int spacing) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advance(text.charAt(i)) + spacing;
        }
        return width;
    }

    /** Draws text from x when fromX is true, centred on x when false. */
    public final void drawText(Graphics g, String text, int x, int y, boolean fromX) {
        drawText(g, text, x, y, 0, fromX);
    }

    /** Draws text centred on x, with spacing extra pixels between glyphs. */
    public final void drawText(Graphics g, String text, int x, int y, int spacing) {
        drawText(g, text, x, y, spacing, false);
    }

    public final void drawText(Graphics g, String text, int x, int y, int spacing, boolean fromX) {
        if (!fromX) {
            x -= textWidth(text, spacing) / 2;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int width = glyphWidth(c);
            if (width > 0) {
                g.drawRegion(strip, offsets[c - 33], 0, width, height, Sprite.TRANS_NONE,
                        x + (advance(c) - width) / 2, y, Graphics.TOP | Graphics.LEFT);
            }
            x += advance(c) + spacing;
        }
    }
}
