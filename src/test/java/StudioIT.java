/*
 * Tests the sample player opened from the menu's tab state. Lines printed by the audio player are
 * captured to check clip lengths, volume and playback order. Image colours are sampled from the
 * ResourceLoader fields. Recording timing is checked from the delays stored in the player's queue.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StudioIT extends Phone {
    /**
     * Collects only the audio player's lines, once capture() has been called.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Opens the studio player on the tab that the key picks. */
    Object openPlayer(int tabKey) throws Exception {
        Object menu = startToMenu();
        press(FIRE);
        assertEquals(1, get(menu, "state"));
        press(tabKey);
        return waitForScene("LoopPlayer");
    }

    /** What the AMR stand-in printed. */
    List<String> player() {
        return Arrays.asList(printed.toString().split("\n"));
    }

    void capture() {
        PrintStream console = System.out;
        // Every line still reaches the console, but only lines starting with "AMR player" are kept
        // for player().
        System.setOut(new PrintStream(printed, true) {
            public void println(String line) {
                console.println(line);
                if (line.startsWith("AMR player")) {
                    super.println(line);
                }
            }
        });
    }

    static int colour(Object scene, String imageField) throws Exception {
        // The class is loaded through the scene's own loader, so the field comes from the
        // ResourceLoader that the MIDlet actually uses.
        Image image = (Image) scene.getClass().getClassLoader().loadClass("ResourceLoader").getField(imageField).get(null);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // The top-left pixel is read, and the mask removes the alpha byte.
        return pixel[0] & 0xffffff;
    }

    @Test
    public void tabsOpenThePlayerOfTheirCategory() throws Exception {
        // Each row holds the key that opens the tab, the player's category, and the background
        // colour expected for it.
        int[][] tabs = {{RIGHT, 0, 0x481010}, {DOWN, 2, 0x104040}, {LEFT, 3, 0x404010}};
        for (int[] tab : tabs) {
            Object player = openPlayer(tab[0]);
            assertEquals(tab[1], get(player, "category"));
            assertEquals(tab[2], colour(player, "backgroundImage"));
            // The MIDlet is ended after each tab so the next openPlayer starts fresh.
            endMIDlet();
        }
    }

    @Test
    public void digitsPlayTheirSampleAndShowItsButton() throws Exception {
        capture();
        Object player = openPlayer(DOWN);
        press('9');
        // One digit prints two lines: the clip starting and the volume, which starts at 80.
        assertEquals(Arrays.asList("AMR player: clip of 1380 ms started", "AMR player: volume 80"), player());
        waitFor("the button", () -> "synths_9".equals(get(player, "lastTrack")));
        assertEquals(0x40c0c0, colour(player, "buttonImage"));
        press('3');
        assertEquals("AMR player: clip of 1260 ms started", player().get(2));
    }

    @Test
    public void recordingIsPlayedBackInOrderWithItsPauses() throws Exception {
        Object player = openPlayer(RIGHT);
        // The presses before capture() set up recording, so only the three digits after it are
        // counted.
        press(FIRE, '5', FIRE, FIRE);
        capture();
        press('1');
        Thread.sleep(400);
        press('2');
        Thread.sleep(700);
        press('4');
        press(RIGHT_SOFT);
        assertEquals(false, get(player, "recording"));
        Thread.sleep(300);
        // Three presses print six lines, two each.
        assertEquals(6, player().size());
        assertEquals(3, ((Vector<?>) get(player, "queue")).size());
        long[] delays = new long[3];
        for (int i = 0; i < 3; i++) {
            delays[i] = (Long) ((Vector<?>) ((Vector<?>) get(player, "queue")).elementAt(i)).elementAt(1);
        }
        // Each queued entry keeps its delay since the previous press at position 1. A 400 ms sleep
        // plus the 60 ms press gap lands between 400 and 900.
        assertTrue(Arrays.toString(delays), delays[1] >= 400 && delays[1] < 900 && delays[2] >= 700 && delays[2] < 1200);
        long start = System.currentTimeMillis();
        press(RIGHT_SOFT);
        waitFor("the play back", () -> player().size() == 12);
        // Playback waits out the recorded pauses, so it takes at least their sum.
        assertTrue(System.currentTimeMillis() - start >= delays[1] + delays[2]);
        // During playback the clip lines fall at even indexes, each followed by its volume line,
        // and they keep the recorded order 1, 2, 4.
        assertEquals(Arrays.asList("AMR player: clip of 1020 ms started", "AMR player: clip of 1040 ms started",
                "AMR player: clip of 1080 ms started"), Arrays.asList(player().get(6), player().get(8), player().get(10)));
    }

    @Test
    public void starAndHashSetTheVolumeWithin0To100() throws Exception {
        capture();
        Object player = openPlayer(LEFT);
        press('*', '*', '1');
        // Each '*' lowers the volume by 10, so two presses take it from 80 to 60. The volume is
        // printed when the next clip plays.
        assertEquals("AMR player: volume 60", player().get(1));
        for (int i = 0; i < 6; i++) {
            press('#');
        }
        // Six '#' presses would reach 120, but the volume stops at 100.
        assertEquals(100, get(player, "volume"));
        for (int i = 0; i < 11; i++) {
            press('*');
        }
        press('2');
        // Eleven '*' presses from 100 stop at 0 instead of going negative.
        assertEquals("AMR player: volume 0", player().get(3));
    }

    @Test
    public void arrowsSwitchCategoryAndLeftSoftGoesBackToTheTabs() throws Exception {
        Object player = openPlayer(RIGHT);
        press(LEFT);
        // LEFT from category 0 wraps to 3, DOWN then goes to 2, and RIGHT wraps to 0.
        assertEquals(3, get(player, "category"));
        press(DOWN);
        assertEquals(2, get(player, "category"));
        press(RIGHT);
        assertEquals(0, get(player, "category"));
        press(LEFT_SOFT);
        Object menu = waitForScene("MenuScreen");
        // Leaving the player returns to menu state 1, the tabs it was opened from.
        assertEquals(1, get(menu, "state"));
    }
}
