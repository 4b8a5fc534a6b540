/*
 * Follows the first start from splash through name entry to the menu, then starts again and checks
 * that the saved name skips name entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartIT extends Phone {

    @Test
    public void splashThenNameEntryThenMenuOnceANameIsSaved() throws Exception {
        long started = System.currentTimeMillis();
        start();
        assertEquals("SplashScreen", scene().getClass().getName());
        waitForScene("NameEntryScreen");
        // The splash scene lasts at least two seconds.
        assertTrue(System.currentTimeMillis() - started >= 2000);
        type("6");
        press(FIRE);
        waitForScene("MenuScreen");
        press(LEFT_SOFT);
        waitFor("the MIDlet to end", Phone::ended);

        // A second start in the same test keeps the record stores, so the saved name goes straight
        // to the menu.
        start();
        waitForScene("MenuScreen");
    }
}
