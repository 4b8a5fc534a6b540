package gameui;

import javax.microedition.lcdui.Image;

/**
 * Constant-width bitmap font: every character, the space too, takes the
 * width of the widest glyph, each glyph centred in its cell.
 */

public final class ImageFont extends TextRenderer {
    private int cellWidth;

    public ImageFont(Image strip, int[] widths, int whiteSpace, int height) {
        super(strip, widths, whiteSpace, height);
        cellWidth = whiteSpace;
        for (int i = 0; i < widths.length; i++) {
            cellWidth = Math.max(cellWidth, widths[i]);
        }
    }

    int advance(char c) {
        return cellWidth;
    }
}
