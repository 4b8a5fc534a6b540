/*
 * Drives the main menu with key presses and reads its state, selectedItem and scrollY fields. Menu
 * states 2, 3 and 5 are opened here, and 0 is the button list. Link requests are caught by
 * wrapping the emulator in a proxy.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class MenuIT extends Phone {

    static int state(Object menu) throws Exception {
        return (Integer) get(menu, "state");
    }

    @Test
    public void buttonsSlideInHighlightWrapsAndLeftSoftEnds() throws Exception {
        Object menu = startToMenu();
        // The offsets count down to 0 as each button slides into place. Key presses are only
        // tested after the slide has finished.
        int[] offsets = (int[]) get(get(menu, "gameData"), "buttonOffsets");
        waitFor("the buttons to slide in", () -> offsets[0] == 0 && offsets[1] == 0);
        press(UP);
        // From the first item, UP wraps to index 4, so the menu holds five items.
        assertEquals(4, get(menu, "selectedItem"));
        press(DOWN, DOWN);
        // Two DOWN presses from 4 go to 0 and then 1.
        assertEquals(1, get(menu, "selectedItem"));
        press(RIGHT_SOFT);
        assertEquals(2, state(menu));
        press(LEFT_SOFT);
        assertEquals(0, state(menu));
        press(LEFT_SOFT);
        waitFor("the MIDlet to end", Phone::ended);
    }

    @Test
    public void instructionsScrollAndGoBack() throws Exception {
        Object menu = startToMenu();
        press(DOWN, FIRE);
        assertEquals(2, state(menu));
        press(DOWN, DOWN, UP);
        // Each arrow step scrolls 5 pixels. DOWN, DOWN, UP leaves one step down, which is -5, and
        // the next two UP presses stop at 0.
        assertEquals(-5, get(menu, "scrollY"));
        press(UP, UP);
        assertEquals(0, get(menu, "scrollY"));
        press(LEFT);
        assertEquals(0, state(menu));
    }

    @Test
    public void whyOpensAndGoesBack() throws Exception {
        Object menu = startToMenu();
        press(DOWN, DOWN, FIRE);
        assertEquals(3, state(menu));
        press(LEFT_SOFT);
        assertEquals(0, state(menu));
    }

    @Test
    public void creditsLinksReachPlatformRequest() throws Exception {
        Object menu = startToMenu();
        List<Object> requests = new ArrayList<>();
        MicroEmulator host = MIDletBridge.getMicroEmulator();
        // The proxy records each platformRequest argument and returns false. Every other call is
        // passed to the real emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        requests.add(args[0]);
                        return false;
                    }
                    return method.invoke(host, args);
                }));
        press(UP, FIRE);
        assertEquals(5, state(menu));
        press(FIRE, DOWN, FIRE, DOWN, FIRE);
        // The three link items send their requests in menu order.
        assertEquals("[http://downloads.example/, mailto:contact@mail.example, http://downloads.example/]",
                requests.toString());
        press(LEFT);
        assertEquals(0, state(menu));
    }
}
