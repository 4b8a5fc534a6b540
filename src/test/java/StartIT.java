import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartIT {

    @Test
    public void splashThenNameEntryThenMenuOnceANameIsSaved() throws Exception {
        long started = System.currentTimeMillis();
        Phone.start();
        assertEquals("SplashScreen", Phone.scene().getClass().getName());
        assertNotNull(Phone.get(Phone.scene(), "loader"));
        Phone.waitForScene("NameEntryScreen");
        assertTrue(System.currentTimeMillis() - started >= 2000);

        Phone.type("66 2 88 2");
        Phone.press(Phone.FIRE);
        Phone.waitForScene("MenuScreen");
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the MIDlet to end", Phone::ended);

        Phone.start();
        Phone.waitForScene("MenuScreen");
    }
}
