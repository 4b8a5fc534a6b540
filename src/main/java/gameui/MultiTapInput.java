package gameui;

/**
 * Phone keypad text entry: each of the keys 2 to 9 cycles through its letters
 * when it is pressed again within a second, another key or a pause commits
 * the letter, and 0 is a space. With digitsOnly each digit key enters its
 * digit. Text that would grow past maxLength or wider than width is refused.
 * No caller sets the last flag, which has no effect.
 */

public final class MultiTapInput {
    private static final String[] LETTERS = {
        " ", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"
    };
    private static final long CYCLE_MILLIS = 1000;

    private final TextRenderer font;
    private final int width;
    private final int maxLength;
    private final boolean digitsOnly;
    private final StringBuffer text = new StringBuffer();
    private int lastKey;
    private long lastTime;
    private int cycle;

    public MultiTapInput(TextRenderer font, int width, int maxLength, boolean digitsOnly, boolean unused) {
        this.font = font;
        this.width = width;
        this.maxLength = maxLength;
        this.digitsOnly = digitsOnly;
    }

    public void setText(String value) {
        text.setLength(0);
        text.append(value);
        lastKey = 0;
    }

    public String getText() {
        return text.toString();
    }

    public void backspace() {
        if (text.length() > 0) {
            text.setLength(text.length() - 1);
        }
        lastKey = 0;
    }

    public void handleKey(int keyCode) {
        if (keyCode < '0' || keyCode > '9') {
            return;
        }
        String keys = digitsOnly ? String.valueOf((char) keyCode) : LETTERS[keyCode - '0'];
        long now = System.currentTimeMillis();
        if (keyCode == lastKey && now - lastTime < CYCLE_MILLIS && keys.length() > 1) {
            cycle = (cycle + 1) % keys.length();
            text.setCharAt(text.length() - 1, keys.charAt(cycle));
        } else if (keys.length() > 0 && text.length() < maxLength
                && font.textWidth(text.toString() + keys.charAt(0)) <= width) {
            cycle = 0;
            text.append(keys.charAt(0));
        } else {
            keyCode = 0;
        }
        lastKey = keyCode;
        lastTime = now;
    }
}
