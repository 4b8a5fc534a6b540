import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Starts the MIDlet jar in MicroEmulator's headless mode, as Headless.main
 * does, presses keys through the display and reads the MIDlet's objects.
 * Each test class runs in its own JVM; the record stores last as long as it.
 */
public abstract class Phone {
    /**
     * Raw key codes as passed to the display. A digit is pressed as its char, so '9' is 57.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static Common emulator;

    /** Starts the MIDlet; a second start in the same test keeps the record stores, a new test has none. */
    static void start() throws Exception {
        if (emulator == null) {
            // The private emulator that Headless builds is taken so the test can drive it itself.
            emulator = (Common) get(new Headless(), "emulator");
            // Record stores live in memory on a 240 by 320 screen.
            emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320",
                    System.getProperty("midlet.jar"))), new DeviceEntry("Default device", null,
                    "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        }
        emulator.initMIDlet(true);
        waitFor("the MIDlet to start", () -> !ended() && canvas() != null
                && canvas().getClass().getName().equals("gameui.GameCanvas"));
    }

    /** Starts the MIDlet and saves a name when it asks for one: the main menu shows. */
    static Object startToMenu() throws Exception {
        start();
        // Name entry appears only while no name is saved.
        waitFor("name entry or menu", () -> scene().getClass().getName().matches("NameEntryScreen|MenuScreen"));
        if (scene().getClass().getName().equals("NameEntryScreen")) {
            waitForScene("NameEntryScreen");
            // This types ara: 2 gives a, 777 gives r, the pause commits it, then 2 gives a again.
            type("2777 2");
            press(FIRE);
        }
        return waitForScene("MenuScreen");
    }

    @After
    public void endMIDlet() throws Exception {
        if (!ended()) {
            call(canvas(), "stop");
            waitFor("the MIDlet to end", Phone::ended);
        }
        // The next start builds a new emulator, so its in-memory stores begin empty.
        emulator = null;
    }

    static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
    }

    static Object canvas() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    static Object scene() throws Exception {
        return get(canvas(), "scene");
    }

    /** Waits for the scene of that class, painted at least once. */
    static Object waitForScene(String className) throws Exception {
        waitFor(className, () -> scene().getClass().getName().equals(className)
                && !(Boolean) get(canvas(), "sceneSwitching"));
        return scene();
    }

    static void press(int... keys) throws Exception {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
            // Presses 60 ms apart fall well inside the 1100 ms pause that type uses to commit a
            // letter, so repeated digits count as taps on one letter.
            Thread.sleep(60);
        }
    }

    /** Presses the digit keys in order; a space is a pause that commits a multi-tap letter. */
    static void type(String digits) throws Exception {
        for (char key : digits.toCharArray()) {
            if (key == ' ') {
                // This pause is long enough to commit the pending letter before the next digit.
                Thread.sleep(1100);
            } else {
                press(key);
            }
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // Conditions are polled every 20 ms and fail after 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static Object get(Object target, String name) throws Exception {
        // The walk up the superclasses finds inherited fields. set looks only at the object's own
        // class, and call finds only public methods.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static Object call(Object target, String name) throws Exception {
        Method method = target.getClass().getMethod(name);
        return method.invoke(target);
    }
}
