package gameui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that shows one game canvas, created for the initial scene on the
 * first start, and resumes, pauses and stops it with the MIDlet's life cycle.
 */

public abstract class BaseMIDlet extends MIDlet {
    private final GameView initialScene;
    private GameCanvas canvas;

    protected BaseMIDlet(GameView initialScene) {
        this.initialScene = initialScene;
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this, initialScene);
            Display.getDisplay(this).setCurrent(canvas);
        }
        canvas.activate();
    }

    protected void pauseApp() {
        canvas.deactivate();
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
    }
}
