/*
 * Tests sending invitations. Each test writes a contacts file of first;last;type:number lines and
 * names it in system properties, and names a file where sent messages are written. It then opens
 * the screen from the menu, presses keys and checks state and the lines in that file. The
 * properties are cleared after each test so the next one starts without an address book.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class SendIT extends Phone {
    /**
     * The timestamp gives each test instance its own output file, so messages from earlier tests
     * are never counted.
     */
    private final File sent = new File("target/sms-" + System.nanoTime() + ".txt");

    /** Opens send to mates from the menu, with the address book when contacts are given. */
    Object openSend(String... contacts) throws Exception {
        System.setProperty("stubs.sms.out", sent.getPath());
        if (contacts.length > 0) {
            File book = new File("target/contacts-" + System.nanoTime() + ".txt");
            Files.write(book.toPath(), Arrays.asList(contacts));
            // The address book is set up only when contacts are given. Otherwise the screen falls
            // back to a typed number.
            System.setProperty("microedition.pim.version", "1.0");
            System.setProperty("stubs.pim.contacts", book.getPath());
        }
        startToMenu();
        press(UP, UP, FIRE);
        Object screen = waitForScene("RegistrationScreen");
        // Loading runs on its own thread, so the test waits until entries has been set.
        waitFor("the contacts", () -> get(screen, "entries") != null);
        return screen;
    }

    List<String> sent() throws Exception {
        return sent.exists() ? Files.readAllLines(sent.toPath()) : Collections.<String>emptyList();
    }

    @After
    public void clearProperties() {
        System.clearProperty("microedition.pim.version");
        System.clearProperty("stubs.pim.contacts");
        System.clearProperty("stubs.sms.out");
    }

    @Test
    public void chosenMobileMatesEachGetOneMessage() throws Exception {
        Object screen = openSend("Ali;Valiyev;mobile:+998901000001", "Bek;Karimov;home:712000000;mobile:+998901000002",
                "Dilya;Usmonova;home:712000003", "Gul;Nazarova;mobile:+998901000004", "Jasur;;mobile:+998901000005",
                "Kamola;Rahimova;mobile:+998901000006", ";;mobile:+998901000007");
        waitFor("the first page", () -> (Integer) get(screen, "page") == 1);
        // Seven lines give six entries, because the line that has only a home number is left out.
        assertEquals(6, get(screen, "entryCount"));
        assertEquals(2, get(screen, "pageCount"));
        assertEquals(2, get(screen, "lastPageSize"));
        // The name is the first and last name joined by a space. The number is the mobile one,
        // even when a home number comes first.
        assertEquals(Arrays.asList("Bek Karimov", "+998901000002", false), ((Vector<?>) get(screen, "entries")).get(1));
        assertEquals(Arrays.asList("", "+998901000007", false), ((Vector<?>) get(screen, "entries")).get(5));
        // DOWN and FIRE choose entry 1. RIGHT moves to page 2 with the highlight on row 0, which
        // is element 4, and FIRE chooses it. The right soft key then sends to those two.
        press(DOWN, FIRE, RIGHT, FIRE, RIGHT_SOFT);
        assertEquals(1, get(screen, "state"));
        assertEquals(Arrays.asList(
                "SMS to +998901000002: ara wants you to hear Uz Ovozli Sevgi She'rlari: http://downloads.example/",
                "SMS to +998901000006: ara wants you to hear Uz Ovozli Sevgi She'rlari: http://downloads.example/"),
                sent());
    }

    @Test
    public void numberTheNetworkRefusesShowsTheFailure() throws Exception {
        Object screen = openSend("A;B;mobile:1", "C;D;mobile:2", "E;F;mobile:3", "G;H;mobile:12-34");
        waitFor("the first page", () -> (Integer) get(screen, "page") == 1);
        assertEquals(4, get(screen, "entryCount"));
        assertEquals(1, get(screen, "pageCount"));
        assertEquals(4, get(screen, "lastPageSize"));
        press(RIGHT_SOFT);
        // With nothing chosen, sending leaves the screen in state 0.
        assertEquals(0, get(screen, "state"));
        // Four DOWN presses stop at row 3, the last of four, so FIRE chooses the number with a
        // hyphen. Sending it fails, state becomes 2, and no message is written.
        press(DOWN, DOWN, DOWN, DOWN, FIRE, RIGHT_SOFT);
        assertEquals(2, get(screen, "state"));
        assertEquals(0, sent().size());
    }

    @Test
    public void withoutAnAddressBookATypedNumberIsSent() throws Exception {
        Object screen = openSend();
        press(RIGHT_SOFT);
        assertEquals(0, get(screen, "state"));
        type("07123459");
        // Eight digits are typed. LEFT deletes the final 9, so seven digits are sent.
        press(LEFT, RIGHT_SOFT);
        assertEquals(1, get(screen, "state"));
        assertEquals(Collections.singletonList(
                "SMS to 0712345: ara wants you to hear Uz Ovozli Sevgi She'rlari: http://downloads.example/"), sent());
    }

    @Test
    public void leftSoftGoesBackToTheMenu() throws Exception {
        openSend();
        press(LEFT_SOFT);
        Object menu = waitForScene("MenuScreen");
        assertEquals(0, get(menu, "state"));
    }
}
