/*
 * Drives a MIDP canvas that holds the current scene, passes translated key events to it and paints
 * it, either directly or through an off-screen image when the platform does not double buffer.
 * After an exception it paints an error screen instead. Scheduled TaskThreads sit in a shared
 * vector, and only those bound to the current scene are resumed. Their ticks reach updateScene,
 * which repaints while the scene reports busy. The paused flag, toggled by activate and
 * deactivate, gates both updateScene and the background thread. On stop, that thread waits for
 * every task to remove itself before calling notifyDestroyed.
 */
package gameui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Display canvas that manages the active scene, the enclosing MIDlet,
 * all running tasks, and all canvas-related event handling.
 */
 
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Additions and removals are guarded by synchronizing on the vector itself; TaskThread removes
     * its own entry through removeTask when its loop ends.
     */
    private Vector tasks;
    private final BaseMIDlet midlet;
    public GameView scene;
    public boolean stopped;
    public boolean paused;
    private boolean doubleBuffered;
    private boolean fullScreenSet;
    /**
     * Target of all scene drawing: the back image's graphics when the platform lacks double
     * buffering, otherwise replaced on each paint by the graphics handed to paint.
     */
    private Graphics buffer;
    private Image backBuffer;
    /**
     * Counts paints down; the free-memory check runs on the first paint and then on every 101st
     * paint, since the counter is reset to 100 and tested on reaching 0.
     */
    private int gcCounter;
    private int lastKey;
    public boolean sceneSwitching;
    private boolean blockUntilDone;
    public int frameHeight;
    private Exception lastError;
    private String errorMessage;
    public int frameWidth;
    /**
     * Set to now plus 400 ms when none is pending or a different key arrives; activate and
     * deactivate reset it to 0.
     */
    long keyRepeatDeadline;

    /**
     * Creates the canvas, attaches the initial scene and starts the canvas thread.
     */
    GameCanvas(BaseMIDlet midlet, GameView initialScene) {
        this.midlet = midlet;
        scene = initialScene;

        try {
            // Failure here is ignored because paint retries full-screen mode once on its first
            // call.
            setFullScreenMode(true);
        } catch (Exception error) {
        }
        gcCounter = 0;
        errorMessage = null;
        // Starts paused, so the background thread waits until activate clears the flag.
        paused = true;
        stopped = false;
        fullScreenSet = false;
        sceneSwitching = false;
        tasks = new Vector();
        doubleBuffered = isDoubleBuffered();
        keyRepeatDeadline = 0;

        if (!doubleBuffered) {
            // The back image is sized once from the canvas dimensions at construction.
            backBuffer = Image.createImage(getWidth(), getHeight());
            buffer = backBuffer.getGraphics();
        }
        try {
            initialScene.attach(this);
            attachSceneTasks();
        } catch (Exception error) {
            handleError(error);
        }

        // Started last so run sees every field already initialized.
        new Thread(this).start();
    }

    /**
     * Create a new task for the given scene and start it.
     */
    public final void scheduleTask(GameView target, int actionId, int delay) {
        addTask(new TaskThread(this, target, actionId, delay));
    }

    private void addTask(TaskThread tasker) {
        synchronized (tasks) {
            tasks.addElement(tasker);
        }
        // A task created for the current scene is resumed at once; tasks for other scenes stay in
        // the paused state TaskThread starts in.
        attachSceneTasks();
    }

    /**
     * Stop all running processes, including tasks.
     */
    public final void stop() {
        // Set before cancelling tasks so the run loop ends; notifyAll wakes a run thread blocked
        // in wait.
        stopped = true;

        synchronized (tasks) {
            for (int i = 0; i < tasks.size(); i++) {
                ((TaskThread) tasks.elementAt(i)).cancel();
            }
        }
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Record an error; it is shown on the next paint.
     */
    public final void handleError(Exception error) {
        lastError = error;
        // Suspends the current scene's tasks; the non-null errorMessage then switches paint to the
        // error screen and makes the next key press call stop.
        detachSceneTasks();
        repaint();

        if (error != null) {
            // String concatenation turns a null message into the text "null", so errorMessage is
            // never null after an error.
            errorMessage = "" + error.getMessage();
            error.printStackTrace();
        } else {
            errorMessage = "Unknown error";
        }
    }

    public final void hideNotify() {
        midlet.pauseApp();
    }

    public final void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    public final void keyPressed(int keyCode) {
        if (keyRepeatDeadline == 0 || lastKey != keyCode) {
            keyRepeatDeadline = System.currentTimeMillis() + 400;
            lastKey = keyCode;
        }
        // Keys are dropped while a scene switch is pending; paint clears the flag after drawing
        // the new scene.
        if (sceneSwitching) {
            return;
        }

        synchronized (this) {
            if (errorMessage != null) {
                // Any key on the error screen stops the canvas, which leads run to wait for the
                // tasks and then destroy the MIDlet.
                stop();
            } else if (!stopped && !sceneSwitching) {
                try {
                    if (scene.keyPressed(mapKey(keyCode))) {
                        repaint();
                    }
                } catch (Exception error) {
                    handleError(error);
                }
            }
        }
    }

    public final void keyReleased(int keyCode) {
        synchronized (this) {
            if (errorMessage != null) {
                return;
            }

            try {
                mapKey(keyCode);
            } catch (Exception error) {
                handleError(error);
            }
        }
    }

    /**
     * Digits, star and pound pass unchanged; other keys with a game action become fixed codes
     * (LEFT -80, UP -84, RIGHT -83, DOWN -81, FIRE -82). Then 8 or -8 becomes -80, -21 becomes -6
     * and -22 becomes -7. If getGameAction throws, the code is returned as transformed so far.
     */
    private int mapKey(int keyCode) {
        try {
            if (((keyCode < KEY_NUM0) || (keyCode > KEY_NUM9)) && (keyCode != KEY_STAR)
                    && (keyCode != KEY_POUND)) {
                switch (getGameAction(keyCode)) {
                    case LEFT:
                        keyCode = -80;
                        break;
                    case UP:
                        keyCode = -84;
                        break;
                    case RIGHT:
                        keyCode = -83;
                        break;
                    case DOWN:
                        keyCode = -81;
                        break;
                    case FIRE:
                        keyCode = -82;
                        break;
                    default:
                        break;
                }
            }
            if ((keyCode == -8) || (keyCode == 8)) {
                keyCode = -80;
            }
            if (keyCode == -21) {
                keyCode = -6;
            }
            if (keyCode == -22) {
                keyCode = -7;
            }
        } catch (Exception error) {
        }

        return keyCode;
    }

    public final synchronized void paint(Graphics graphics) {
        if (!fullScreenSet) {
            try {
                setFullScreenMode(true);
            } catch (Exception error) {
            }
            fullScreenSet = true;
        }

        if (gcCounter-- == 0) {
            if (Runtime.getRuntime().freeMemory() < 10000) {
                System.gc();
            }
            gcCounter = 100;
        }

        if (doubleBuffered) {
            // With platform double buffering, the scene draws straight onto the supplied graphics.
            buffer = graphics;
        }

        buffer.setClip(0, 0, getWidth(), getHeight());

        if (errorMessage == null) {
            try {
                scene.paint(buffer);
            } catch (Exception error) {
                handleError(error);
                // handleError has set errorMessage, so this recursive call takes the error branch
                // and does not recurse again.
                paint(graphics);
            }
        } else {
            buffer.setClip(0, 0, getWidth(), getHeight());
            buffer.setColor(0);
            buffer.fillRect(0, 0, getWidth(), getHeight());

            buffer.setColor(0xffffff);
            buffer.drawString("An error occured", 2, 20, Graphics.TOP | Graphics.LEFT);
            buffer.drawString(errorMessage, 2, 40, Graphics.TOP | Graphics.LEFT);
            if (lastError != null) {
                buffer.drawString(lastError.getClass().getName(), 2, 60, Graphics.TOP | Graphics.LEFT);
            }
            buffer.drawString("Press a soft key to exit.", 2, 80, Graphics.TOP | Graphics.LEFT);
        }

        if (!doubleBuffered) {
            graphics.setClip(0, 0, getWidth(), getHeight());
            graphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        // Finishing a paint completes any scene switch; the trailing repaint queues the next
        // frame, so painting runs continuously.
        sceneSwitching = false;
        repaint();
    }

    /**
     * Pause: mark the canvas inactive and suspend the active scene's tasks.
     */
    final void deactivate() {
        paused = true;

        synchronized (this) {
            keyRepeatDeadline = 0;
            try {
                scene.onHide();
            } catch (Exception error) {
                handleError(error);
            }
        }
        detachSceneTasks();

        repaint();
    }

    private void detachSceneTasks() {
        TaskThread tasker = null;

        // Size is rechecked under the lock on every step so concurrent removals cannot index past
        // the end, and suspendTask runs outside the vector lock.
        for (int i = 0; i < tasks.size();) {
            synchronized (tasks) {
                if (i < tasks.size()) {
                    tasker = (TaskThread) tasks.elementAt(i++);
                } else {
                    tasker = null;
                }
            }
            if ((tasker != null) && (tasker.scene == scene)) {
                tasker.suspendTask();
            }
        }
    }

    /**
     * Switch to another scene.
     */
    public final void setScene(GameView scene) {
        switchScene(scene, false);
    }

    public final void switchScene(GameView scene, boolean synchronous) {
        // Order matters: the old scene's tasks are suspended before the reference changes, because
        // matching uses the current scene.
        sceneSwitching = true;
        detachSceneTasks();
        this.scene = scene;

        try {
            this.scene.onShow();
        } catch (Exception error) {
            handleError(error);
        }
        attachSceneTasks();
        repaint();

        // When true, the run loop stops sleeping and forces repaint plus serviceRepaints on each
        // pass.
        blockUntilDone = synchronous;
        if (blockUntilDone) {
            notifyAll();
        }
    }

    public final void showNotify() {
        midlet.startApp();
    }

    /**
     * Called on a task tick; repaints when the active scene asks for it.
     */
    final synchronized void updateScene(GameView scene, int id) {
        // Ticks from tasks of a replaced scene, or arriving while paused, are ignored.
        if (paused || (scene != this.scene)) {
            return;
        }

        try {
            if ((errorMessage == null) && this.scene.isBusy()) {
                repaint();
            }
        } catch (Exception error) {
            handleError(error);
        }
    }

    final void removeTask(TaskThread tasker) {
        synchronized (tasks) {
            tasks.removeElement(tasker);
        }
        synchronized (this) {
            // Wakes run, which may be waiting for the task vector to become empty.
            notifyAll();
        }
    }

    final void activate() {
        // Tasks resume before paused is cleared, so early ticks are still discarded by updateScene
        // until the flag changes under the lock.
        attachSceneTasks();

        synchronized (this) {
            try {
                paused = false;
                scene.onShow();
            } catch (Exception error) {
                handleError(error);
            }
            keyRepeatDeadline = 0;
            notifyAll();
        }

        repaint();
    }

    private void attachSceneTasks() {
        TaskThread tasker = null;

        for (int i = 0; i < tasks.size();) {
            synchronized (tasks) {
                if (i < tasks.size()) {
                    tasker = (TaskThread) tasks.elementAt(i++);
                } else {
                    tasker = null;
                }
            }
            if ((tasker != null) && (tasker.scene == scene)) {
                tasker.resumeTask();
            }
        }
    }

    /**
     * Canvas thread: waits while inactive, repaints when requested, and on stop
     * waits for all tasks to finish before notifying the MIDlet.
     */
    public final void run() {

        try {
            while (!stopped) {
                synchronized (this) {
                    if (!stopped && paused) {
                        wait();
                    } else if (!blockUntilDone) {
                        Thread.sleep(20);
                    }
                }
                if (blockUntilDone) {
                    repaint();
                    serviceRepaints();
                }
                Thread.yield();
            }
        } catch (Exception error) {
            handleError(error);
        }

        // If the loop ended through an exception, the thread still waits here until stop is
        // requested.
        synchronized (this) {
            try {
                while (!stopped) {
                    wait();
                }
            } catch (InterruptedException error) {
            }
        }
        // Cancels every remaining task; each cancelled TaskThread then removes itself and notifies
        // this thread.
        stop();

        try {
            synchronized (this) {
                // notifyDestroyed is called only once every task has removed itself.
                while (!tasks.isEmpty()) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
        }
            
        midlet.notifyDestroyed();
    }

    /**
     * Hand a URL to the platform to open.
     */
    public final void openUrl(String url) {
        // Failures from platformRequest are printed and never propagated to the caller.
        try {
            midlet.platformRequest(url);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

}
