/*
 * Checks how the canvas reacts to the MIDlet's life cycle and to errors. The checks read the
 * private fields tasks, paused, errorMessage and lastError through reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Vector;

import org.junit.Test;

public class CanvasIT extends Phone {

    @Test
    public void hideAndShowSuspendAndResumeTheSceneTasks() throws Exception {
        start();
        Object canvas = canvas();
        Object splashTask = ((Vector<?>) get(canvas, "tasks")).elementAt(0);
        // The first task belongs to the splash scene. Waiting until it runs makes sure it is
        // unpaused before hideNotify is tested.
        waitFor("the task to run", () -> !(Boolean) get(splashTask, "paused"));
        call(canvas, "hideNotify");
        assertEquals(true, get(splashTask, "paused"));
        assertEquals(true, get(canvas, "paused"));
        call(canvas, "showNotify");
        assertEquals(false, get(splashTask, "paused"));
        assertEquals(false, get(canvas, "paused"));
        // After resuming, the splash still moves on to name entry.
        waitForScene("NameEntryScreen");
    }

    @Test
    public void showNotifyShowsTheSceneAgain() throws Exception {
        startToMenu();
        press(FIRE, RIGHT);
        Object player = waitForScene("LoopPlayer");
        press(FIRE);
        assertEquals(true, get(player, "recording"));
        call(canvas(), "hideNotify");
        call(canvas(), "showNotify");
        // Hiding and showing the canvas stops a recording that was in progress.
        assertEquals(false, get(player, "recording"));
    }

    @Test
    public void exceptionInASceneShowsTheErrorScreenAndAKeyEnds() throws Exception {
        Object menu = startToMenu();
        set(menu, "gameData", null);
        // Setting gameData to null makes the menu fail while it runs. The canvas catches this and
        // shows its error screen.
        waitFor("the error screen", () -> get(canvas(), "errorMessage") != null);
        assertNotNull(get(canvas(), "lastError"));
        press(FIRE);
        waitFor("the MIDlet to end", Phone::ended);
    }
}
