/*
 * Tests name entry through the multi-tap field. The saved name is read straight from its record
 * store, where record 1 holds the name's bytes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class NameEntryIT extends Phone {

    static String savedName() throws Exception {
        String[] stores = RecordStore.listRecordStores();
        if (stores == null || !java.util.Arrays.asList(stores).contains("mit.knifecrime.name")) {
            // If the store does not exist, the name was never saved.
            return null;
        }
        RecordStore store = RecordStore.openRecordStore("mit.knifecrime.name", false);
        String name = new String(store.getRecord(1));
        store.closeRecordStore();
        return name;
    }

    static String typed() throws Exception {
        return (String) call(get(scene(), "nameField"), "getText");
    }

    @Test
    public void multiTapNameIsErasedAndSaved() throws Exception {
        start();
        waitForScene("NameEntryScreen");
        // Spaces are pauses, so each group makes one letter. 2 gives a, 22 gives b, 222 gives c,
        // and 2222 cycles back to a because four taps on three letters land on index 0.
        type("2 22 222 2222");
        assertEquals("abca", typed());
        // 44 makes h, and after the pause a single 4 starts a new letter, g.
        type("44 4");
        assertEquals("abcahg", typed());
        press(LEFT);
        assertEquals("abcah", typed());
        press(RIGHT_SOFT);
        waitForScene("MenuScreen");
        assertEquals("abcah", savedName());
    }

    @Test
    public void blankNameIsRefusedAndLeftSoftExits() throws Exception {
        start();
        waitForScene("NameEntryScreen");
        // 0 enters a space, so the name is blank. Neither FIRE nor the right soft key gets past
        // the screen, and nothing is saved.
        type("0");
        press(FIRE, RIGHT_SOFT);
        Thread.sleep(200);
        assertEquals("NameEntryScreen", scene().getClass().getName());
        assertNull(savedName());
        press(LEFT_SOFT);
        waitFor("the MIDlet to end", Phone::ended);
    }
}
